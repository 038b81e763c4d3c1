package com.ibm.sa.cem.common.assess;

import com.caldazo.sen.param.PerceivedSeverity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class that is used to convert conditional levels to severity levels.
 * This singleton class is threadsafe
 *
 */
public final class SeverityUtil {

	/**
	 * Builds the ordinal-to-level map once. When two levels share an ordinal, the later one in the
	 * loader list replaces the earlier.
	 */
	private SeverityUtil() {

		List<ConditionalLevel> cndtlLvls = ConditionalLevelLoader.getInstance().getConditionalLevels();
		int size = cndtlLvls.size();
		for(int indx = 0; indx < size; indx++) {
			ConditionalLevel cndtlLvl = cndtlLvls.get(indx);
			conditionalLevelMap.put(cndtlLvl.getOrdinal(),cndtlLvl);
		}


	}

	/**
	 * Field initialisers run before the constructor body whatever their position, so the map
	 * exists when the constructor fills it.
	 */
	private Map<Integer,ConditionalLevel> conditionalLevelMap = new HashMap<Integer,ConditionalLevel>();

	/**
	 * Returns the X733 Severity (String) for the given ordinal conditional level
	 * @param level
	 * @return
	 */
	public String getX733Severity(int level) {
		ConditionalLevel cndtlLvl = conditionalLevelMap.get(level);
		if ( cndtlLvl == null ) {
			// Unlike getX733OID and getSeverity, an unknown ordinal gives null here rather than
			// INDETERMINATE.
			return null;
		}
		// Levels come from the loader, whose setter already checked that this int maps to an
		// enumeration.
		PerceivedSeverity perSev = (PerceivedSeverity) PerceivedSeverity.getEnumeration(cndtlLvl.getPerceivedSeverity());
		return perSev.toString();
	}
	
	/**
	 * Returns the x733 Severity(int)  for the given ordinal conditional level. Returns
	 * indeterminate if no conditional level is found.
	 * @param level
	 * @return
	 */
	public int getX733OID(int level) {
		ConditionalLevel cndtlLvl = conditionalLevelMap.get(level);
		if ( cndtlLvl == null ) {
			return PerceivedSeverity.INDETERMINATE.getOidVal();
		}
		PerceivedSeverity perSev = (PerceivedSeverity) PerceivedSeverity.getEnumeration(cndtlLvl.getPerceivedSeverity());
		return perSev.getOidVal();
	}

	/**
	 * Creating this initialises ConditionalLevelLoader first, so a resource error surfaces on
	 * first use of SeverityUtil.
	 */
	private static final SeverityUtil instance = new SeverityUtil();
	
	/**
	 * Retrieves the singleton instance
	 * @return
	 */
	public static SeverityUtil getInstance() {
		return instance;
	}

	/**
	 * Returns the perceived severity for the given ordinal conditional level. Returns
	 * indeterminate if no conditional level is found.
	 * @param level
	 * @return
	 */
	public PerceivedSeverity getSeverity(int level) {
		ConditionalLevel cndtlLvl = conditionalLevelMap.get(level);
		if ( cndtlLvl == null ) {
			return PerceivedSeverity.INDETERMINATE;
		}
		return (PerceivedSeverity) PerceivedSeverity.getEnumeration(cndtlLvl.getPerceivedSeverity());
	}

}
