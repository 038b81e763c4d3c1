package com.caldazo.processmgmt.plugins.component.oracle;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.processmgmt.plugins.component.common.CommonVarResolver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Straightforward plugin var resolver that has some basic core variables used for
 * the default text for alerts.
 * 
 */
public class OracleVarResolver extends CommonVarResolver {

	
	// BEGIN CONSTANTS
	
	private static final String CURRENT_TIME = "currenttime";

	private static final String HOSTNAME = "hostname";

	private static final String DATABASE_NAME = "databasename";

	private static final String NOT_SET = "<unknown>";

	// END CONSTANTS
	
	// BEGIN GLOBAL VARIABLES
	
	private static SimpleDateFormat format = new SimpleDateFormat("HH:mm z");

	private String hostname = null;

	private String databaseName = null;

	// END GLOBAL VARIABLES
	
	
	/**
	 * Add the valid variables that this resolver can understand.
	 */
	@Override
	public void addVariables() {

		variables.add(CURRENT_TIME);

		variables.add(HOSTNAME);

		variables.add(DATABASE_NAME);
	}

	/**
	 * Uses the monitor plugin's property keys and the same connection file, so the alert text
	 * matches what the plugin pings. Does nothing when configuration is null.
	 */
	private void initialize() {

		if (configuration != null) {

			databaseName = configuration.getProperty(OracleMonitorPlugin.DATABASE_NAME);

			String connectionDir = configuration
					.getProperty(OracleMonitorPlugin.CONNECTION_DIRECTORY);

			String connectionFile = configuration
					.getProperty(OracleMonitorPlugin.CONNECTION_FILE);

			ConfigurationManager manager = ConfigurationManagerFactory
					.getInstance();

			try {

				URLPropertiesConfiguration properties = (URLPropertiesConfiguration) manager
						.lookup(connectionDir, connectionFile);

				hostname = properties.getProperty(OracleMonitorPlugin.DB_CONNECTION_HOST);

			} catch (Exception ex) {

				logger.error(ex);
			}
		}
	}

	/**
	 * Add the valid variables and their respective values to the map.
	 */
	@Override
	public void initializeVariables(Map values) {

		// Retries on every call until both values are found. A failed lookup therefore shows
		// <unknown> now but may succeed later.
		if (hostname == null || databaseName == null) {

			initialize();
		}

		Date t = new Date(System.currentTimeMillis());

		// Hour, minute and zone, for example "14:05 GMT".
		values.put(CURRENT_TIME, format.format(t));

		if (hostname != null) {

			values.put(HOSTNAME, hostname);

		} else {

			values.put(HOSTNAME, NOT_SET);
		}

		if (databaseName != null) {

			values.put(DATABASE_NAME, databaseName);

		} else {

			values.put(DATABASE_NAME, NOT_SET);
		}
	}
}
