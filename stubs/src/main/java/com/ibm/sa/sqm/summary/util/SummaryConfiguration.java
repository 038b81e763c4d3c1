package com.ibm.sa.sqm.summary.util;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.config.url.URLSubstitutionParser;
import com.caldazo.lang.CTException;

/**
 * Stand-in for the summary product's configuration: reads ${WMCROOT}/conf/service/sqm/summary.properties,
 * key summary.tables.file (the summary tables' catalogue, in the KPI catalogue format; ${x} is
 * substituted).
 */
public final class SummaryConfiguration {

	private static String tablesFile;

	private SummaryConfiguration() {
	}

	public static synchronized void init() throws CTException {
		URLPropertiesConfiguration conf = (URLPropertiesConfiguration) ConfigurationManagerFactory.getInstance()
				.lookup("service/sqm", "summary");
		String file = conf.getProperty("summary.tables.file");
		if (file == null) {
			throw new CTException("summary.tables.file is not set in service/sqm/summary");
		}
		tablesFile = URLSubstitutionParser.applySubstitutions(file, null);
	}

	/** The summary tables' catalogue file; init() runs first when it has not yet. */
	public static synchronized String getTablesFile() throws CTException {
		if (tablesFile == null) {
			init();
		}
		return tablesFile;
	}
}
