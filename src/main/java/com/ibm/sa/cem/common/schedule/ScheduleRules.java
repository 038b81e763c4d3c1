package com.ibm.sa.cem.common.schedule;

import java.util.HashMap;
import java.util.Map;

/**
 * static class to implement a schedule rules
 * start and end mask does not apply.
 *
 */
public final class ScheduleRules{
	
	/**
	 * Helper class to rules for a schedule
	 *
	 */
	 static class ScheduleRulesElement{
		/**schedule name */
		String name;
		/**schedule index*/
		int ndx;
		/**schedule index as a bit set*/
		int shifted;
	}
	
	/**
	 * schedule list order wrt the indexes
	 */
	private final int[][] rules=new int[32][32];
	
	/**
	 * Null value
	 */
	public static final int ANY=0xFFFF;
	
	/**
	 * schedule name - schedule helper element map
	 */
	private final Map<String, ScheduleRulesElement> map=new HashMap<String, ScheduleRulesElement>();

	/**
	 * Single instance of this class
	 */
	private static final ScheduleRules instance=new ScheduleRules();
	
	/**
	 * Private constructor
	 */
	private ScheduleRules(){
		// Every index must be in 0..31: the table is 32 by 32 and 1<<ndx gives a separate bit only
		// in that range. The 1,1 entry is set even if no schedule uses index 1.
		setType(1,1,1);
		ScheduleHelper.ScheduleDescriptor[] names=ScheduleHelper.getInstance().getOrderedScheduleList();
		for (int i=0;i<names.length;i++){
			ScheduleHelper.ScheduleDescriptor dsc=names[i];
			ScheduleRulesElement se=new ScheduleRulesElement();
			se.name=dsc.getKey();
			Integer ndx=dsc.getIndex();
			se.ndx=ndx;
			// Single bit mask for the index, e.g. index 3 gives 8.
			se.shifted=1<<se.ndx;
			map.put(se.name,se);
			// A schedule combined with itself stays itself.
			setType(se.ndx,se.ndx,se.ndx);
			// names is in ascending order, so se.ndx is never above ndx1 and the lower index wins.
			// For example, 2 with 4 gives 2, but 1 with 4 gives 4.
			for (int j=i+1;j<names.length;j++){
				ScheduleHelper.ScheduleDescriptor dsc1=names[j];
				int ndx1=dsc1.getIndex();
				// index 1 yields to the other schedule in a combination
				setType(se.ndx,ndx1,(se.ndx!=1)?se.ndx:ndx1);
			}
		}
	}

	/**
	 * Evaluate the schedule combination
	 * @param type1 schedule1 index
	 * @param type2 schedule2 index
	 * @return
	 */
	public static int type(int type1,int type2){
		// Pairs that were never set give 0. Indexes outside 0..31 throw.
		return instance.rules[type1][type2];
	}

	/**
	 * Set schedule1 schedule2 result
	 * @param type1 schedule1 index
	 * @param type2 schedule2 index
	 * @param resultType result type
	 */
	private void setType(int type1,int type2,int resultType){
		// Both orders are written, so type(a,b) always equals type(b,a).
		rules[type1][type2]=resultType;
		rules[type2][type1]=resultType;
	}

	/**
	 *  get the schedule index for the given schedule name
	 * @param name schedule name
	 * @return schedule index
	 */
	public static int getScheduleType(String name){
		ScheduleRulesElement ind=instance.map.get(name);
		// -1 for an unknown name.
		return (ind==null)?-1:ind.ndx;
	}

	/**
	 * schedule name to the corresponding index bit set
	 * @param name
	 * @return index bit set
	 */
	public static int resolveScheduleQualifier(String name){
		ScheduleRulesElement ind=instance.map.get(name);
		// 0 for an unknown name, so OR-ing it into a mask adds nothing.
		return (ind==null)?0:ind.shifted;
	}
}
