package com.ibm.sa.sqm.summary.util;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;

/**
 * Stand-in for the summary product's configuration: ${WMCROOT}/conf/service/sqm/summary.properties,
 * key summary.tables.file (the summary tables' catalogue, in the KPI catalogue format).
 */
public final class SummaryConfiguration {

	private SummaryConfiguration() {
	}

	/** Checks that the configuration is there. */
	public static void init() throws CTException {
		getTablesFile();
	}

	/** The summary tables' catalogue file, as configured now. */
	public static String getTablesFile() throws CTException {
		URLPropertiesConfiguration conf = (URLPropertiesConfiguration) ConfigurationManagerFactory.getInstance()
				.lookup("service/sqm", "summary");
		String file = conf.getProperty("summary.tables.file");
		if (file == null) {
			throw new CTException("summary.tables.file is not set in service/sqm/summary");
		}
		return file;
	}
}
