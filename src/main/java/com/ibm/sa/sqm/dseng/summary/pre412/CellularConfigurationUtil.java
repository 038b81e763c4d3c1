/*
 * Looks up a named properties configuration under the fixed path service/cem/cellular through the
 * configuration manager singleton and returns it, or null when the lookup or cast fails.
 */
package com.ibm.sa.sqm.dseng.summary.pre412;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

public class CellularConfigurationUtil {
	public static final String CONFIG_FILE_COMMON = "common";
	private static final String CONFIG_PATH = "service/cem/cellular";

	private static final CTLogger LOGGER = LoggingManager
			.getLogger(CellularConfigurationUtil.class);

	private CellularConfigurationUtil() {
	}

	public static URLPropertiesConfiguration getProperties(String fileName) {

		ConfigurationManager manager = ConfigurationManagerFactory
				.getInstance();
		URLPropertiesConfiguration properties = null;
		try {
			properties = (URLPropertiesConfiguration) manager.lookup(
					CONFIG_PATH, fileName);
		} catch (Exception e) {
			// Failures, including a ClassCastException from an object of another type, are only
			// logged, so callers must check for null.
			LOGGER.error(e);
		}

		return properties;
	}

}
