package com.ibm.sa.cem.common.assess;

import com.caldazo.util.LocalResource;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Loads conditional levels from resource. 
 * This singleton class is threadsafe and may be used in a multthreaded
 * environment. 
 *
 */
public final class ConditionalLevelLoader {

	// Resource file base name
	private static final String RES = "cem/common/assess/ConditionalLevel"; 
	// Resource file entry names
	private static final String LIST = "level.list";
	private static final String LEVEL = ".level.ordinal";
	private static final String SEVERITY = ".level.severity";
	private static final String TEXT = ".level.text";
	
	private List<ConditionalLevel> conditionalLevels = new ArrayList<ConditionalLevel>();

	// Private constructor
	private ConditionalLevelLoader() {
		LocalResource resLoad = new LocalResource(RES);
		String names = resLoad.loadString(LIST);
		// The list is split on whitespace. Each token is an id prefix, so id "a" reads
		// "a.level.text", "a.level.ordinal" and "a.level.severity". An empty list yields no
		// levels.
		StringTokenizer st = new StringTokenizer(names);
		// loop around list of resource entry names
		while(st.hasMoreTokens()) {
			String levelId = st.nextToken();
			ConditionalLevel cndtlLvl = new ConditionalLevel();
			// A bad text or severity throws from the constructor, which makes the eager singleton
			// below fail to initialise.
			cndtlLvl.setConditionalText(resLoad.loadString(levelId + TEXT));
			cndtlLvl.setOrdinal(resLoad.loadInt(levelId + LEVEL));
			cndtlLvl.setPerceivedSeverity(resLoad.loadInt(levelId + SEVERITY));
			conditionalLevels.add(cndtlLvl);
		}
	}
	
	/**
	 * Returns handles to existing conditional levels.
	 * Do not add members to or modify members of the list.
	 * @return
	 */
	public List<ConditionalLevel> getConditionalLevels() {
		// The internal list itself is returned, so changes made by a caller are seen by every user
		// of the singleton.
		return conditionalLevels;
	}
	
	/**
	 * Built once when the class initialises; the JVM runs static initialisation on one thread
	 * only.
	 */
	private static final ConditionalLevelLoader instance = new ConditionalLevelLoader();
	
	/**
	 * Retrieves the singleton instance
	 * @return
	 */
	public static ConditionalLevelLoader getInstance() {
		return instance;
	}

}
