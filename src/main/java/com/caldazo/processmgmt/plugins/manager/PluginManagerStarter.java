package com.caldazo.processmgmt.plugins.manager;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.log.manager.LoggingManager;

/**
 * Static utility class to facilitate the starting of the Plugin Management
 * thread.
 * 
 */
public final class PluginManagerStarter {

	/**
	 * Starts a new {@link Thread Thread} object that runs the supplied instance
	 * of {@link PluginManager PluginManager}.
	 * 
	 * @param pm
	 *            the PluginManager instance
	 */
	public static void start(PluginManager pm) {

		try {

			// The manager runs on its own thread and is stopped through PluginManager.interrupt().
			// A failure to start is only logged.
			Thread t = new Thread(pm);

			t.start();

		} catch (Exception ex) {

			LoggingManager.getLogger(PluginManagerStarter.class).error(ex);
		}
	}

	/**
	 * Checks whether the plugin manager is enabled in the plugin
	 * configuration.
	 * 
	 * @return true if the plugin manager is enabled
	 */
	public static boolean isEnabled() {

		// Stays false unless the property is exactly "true", which is case-sensitive. A failed
		// lookup is logged and also yields false.
		boolean pmEnabled = false;

		try {

			ConfigurationManager manager = ConfigurationManagerFactory
					.getInstance();

			// Always reads the fixed configuration processes/plugin, default, independent of any
			// plugin's own settings.
			URLPropertiesConfiguration properties = (URLPropertiesConfiguration) manager
					.lookup("processes/plugin", "default");

			String p = properties
					.getProperty("com.caldazo.process.plugin.enabled");

			if ("true".equals(p)) {

				pmEnabled = true;
			}

		} catch (Exception ex) {

			LoggingManager.getLogger(PluginManagerStarter.class).error(ex);
		}

		return pmEnabled;
	}
}
