package com.ibm.sa.cem.common.schedule;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.schedule.service.spi.transfer.DayPattern;
import com.caldazo.service.schedule.service.spi.transfer.DayPatternElement;
import com.caldazo.service.schedule.service.spi.transfer.Schedule;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleElement;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleList;
import com.caldazo.service.schedule.service.spi.transfer.TimePattern;
import com.caldazo.util.LocalResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Helper class to retrieve the schedules 
 *
 */
public final class ScheduleHelper
{
	
	/**
	 * File bundle tag for schedule list
	 */
	private static final String SCHEDULE_LIST="schedule.list";

	/**
	 * File bundle tag for schedule name
	 */
	private static final String SCHEDULE_NAME=".schedule.name";
	/**
	 * File bundle tag for schedule description
	 */
	private static final String SCHEDULE_DESCRIPTION=".schedule.description";
	/**
	 * File bundle tag for schedule index
	 */
	private static final String SCHEDULE_INDEX=".schedule.index";
	
	
	/**
	 * Descriptor class to organise the schedules
	 *
	 */
	public final class ScheduleDescriptor implements Comparable<ScheduleDescriptor>{
		
		/**
		 * schedule name
		 */
		private String name=null;
		
		/**
		 * schedule index
		 */
		private Integer index=null;
		
		/**
		 * schedule description
		 */
		private String description=null;
		
		/**
		 * schedule name key used when processing a schedule ID
		 */
		private String key=null;

		/*
		 *(non-Javadoc) 
		 * @see java.lang.Comparable#compareTo(java.lang.Object)
		 */
		public int compareTo(ScheduleDescriptor arg0)
		{
			// Orders by index, lowest first. A null argument places this descriptor first. Both
			// indexes must be set, since comparing a null Integer throws.
			ScheduleDescriptor des= arg0;
			if (des!=null)
				return index.compareTo(des.index);
			return -1;
		}

		/**
		 * @return schedule description
		 */
		public String getDescription()
		{
			return description;
		}

		/**
		 * Set schedule description
		 * @param description
		 */
		public void setDescription(String description)
		{
			this.description=description;
		}

		/**
		 * @return schedule index
		 */
		public Integer getIndex()
		{
			return index;
		}

		/**
		 * Set schedule index
		 * @param index
		 */
		public void setIndex(Integer index)
		{
			this.index=index;
		}

		/**
		 * @return schedule name
		 */
		public String getName()
		{
			return name;
		}

		/**
		 * Set schedule name
		 * @param name
		 */
		public void setName(String name)
		{
			this.name=name;
		}

		
		/**
		 * @return The schedule key.
		 */
		public String getKey()
		{
			return key;
		}

		
		/**
		 * @param key The schedule key to set.
		 */
		public void setKey(String key)
		{
			this.key=key;
		}

		/*
		 *(non-Javadoc) 
		 * @see java.lang.Object#toString()
		 */
		public String toString()
		{
			return name+" "+description+" "+index;
		}
	}

	/**
	 * Schedule descriptors ordered by position 
	 */
	private ScheduleDescriptor[] sortedSchedules=null;
	
	/**
	 * Schedule descriptors 
	 */
	private Map<String, ScheduleDescriptor> cache=new HashMap<String, ScheduleDescriptor>();
	/**
	 * Logger
	 */
	private final CTLogger log=LoggingManager.getLogger(ScheduleHelper.class);
	
	/**
	 * Single instance of the class
	 */
	private static ScheduleHelper instance=new ScheduleHelper();

	/** 
	 * Private Constructor
	 */
	private ScheduleHelper(){
		// The bundle and this helper are both built when their classes load, so every lookup below
		// reads values fixed at that time.
		LocalResource bundle=ScheduleHelperBundle.getLocalResource();
		String names = bundle.loadString(SCHEDULE_LIST);
		// schedule.list holds keys separated by whitespace. For the list "a b", the keys a and b
		// are read, and for each one a.schedule.name, a.schedule.index and a.schedule.description
		// are looked up.
		StringTokenizer st=new StringTokenizer(names);
		List<ScheduleDescriptor> tmp=new ArrayList<ScheduleDescriptor>();
		while (st.hasMoreTokens()){
			String nodeid=st.nextToken();
			String name=nodeid+SCHEDULE_NAME;
			String indexStr=nodeid+SCHEDULE_INDEX;
			// -1 marks an index that is missing or not a number. Such keys are skipped below, and
			// so is a key whose index is set to -1.
			int index=-1;
			String description=nodeid+SCHEDULE_DESCRIPTION;
			name=bundle.loadString(name);
			String indx=bundle.loadString(indexStr);
			if (indx!=null) 
				try{
					index=Integer.parseInt(indx);
				}catch(NumberFormatException e){
					log.error(e);
				}
			description=bundle.loadString(description);
			// A key is kept only if it has a name and an index. The description may be null. A key
			// listed twice appears twice in the sorted array, but the cache keeps only the last
			// one.
			if (name!=null &&index!=-1){
				ScheduleDescriptor desc=new ScheduleDescriptor();
				desc.setDescription(description);
				desc.setName(name);
				desc.setIndex(index);
				desc.setKey(nodeid);
				tmp.add(desc);
				if (log.isDebug4On()) log.debug4("adding schedule: "+desc);
				cache.put(nodeid, desc);
			}
		}
		// Sorts by index. Collections.sort is stable, so keys with equal indexes keep their list
		// order.
		Collections.sort(tmp);
		sortedSchedules=new ScheduleDescriptor[tmp.size()];
		tmp.toArray(sortedSchedules);
	}
	/**
	 * @return Initial schedules list with all time 
	 * intervals for all days.
	 */
	public ScheduleList initialiseScheduleList()
	{
		ScheduleList scheduleList=new ScheduleList();
		// Builds one schedule per descriptor, in index order. Each schedule is named by its key,
		// not by its localised name.
		for (int i=0;i<sortedSchedules.length;i++){
			String title=sortedSchedules[i].getKey();
			Schedule s1=new Schedule();
			s1.setName(title);
			
			DayPattern dayP1=new DayPattern();
			TimePattern timeP1=new TimePattern();
			// 86400 equals 24*60*60, a whole day counted in seconds, so each schedule covers every
			// time of day.
			timeP1.addTimeInterval(new com.caldazo.service.schedule.service.spi.transfer.TimeInterval(0L,86400L));
	        dayP1.addPatternElement(new DayPatternElement());
	        ScheduleElement se1=new ScheduleElement(dayP1,timeP1);
	        s1.addScheduleElement(se1);
	        scheduleList.addSchedule(s1); 
		}
		return scheduleList;
	}

	/**
	 * Get the instance of this class
	 * @return
	 */
	public static ScheduleHelper getInstance(){
		return instance;
	}

	/**
	 * Get cached list of ordered schedules
	 * 
	 * @return
	 */
	public ScheduleDescriptor[] getOrderedScheduleList() {
		// Returns the shared array itself, so any change a caller makes alters the order for
		// everyone.
		return sortedSchedules;
	}

	/**
	 * Get localised schedule name for given schedule name
	 * @param schedName schedule name
	 * @return localised schedule name
	 */
	public String getLocalisedScheduleName(String schedName) {
		// A key that is not cached, including null, is returned unchanged.
		ScheduleDescriptor s=cache.get(schedName);
		if (s!=null)
			return s.getName();
		return schedName;
	}

	/**
	 * Get schedule description for given schedule name
	 * @param schedName schedule name
	 * @return  schedule description
	 */
	public String getScheduleDescription(String schedName) {
		// A null name gives a null description, and so does an unknown one.
		if (schedName==null) return null;
		ScheduleDescriptor s=cache.get(schedName);
		if (s!=null)
			return s.getDescription();
		return null;
	}
}
