package com.caldazo.processmgmt.plugins.cfg;

import com.caldazo.config.ConfigurationException;
import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.processmgmt.plugins.component.common.MonitorPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This helper class parses the config directory for plugin
 * configuration file.
 */
public final class ConfigurationHelper
{
	/** Relative directory from config base path where plugin
	 * configuration is stored.
     */
    public static final String PLUGIN_DIRECTORY  = "processes/plugin" ;

    /** Property used in plugin configuration file to store plugin
     * class.
     */
    public static final String PLUGIN_PROPERTY   = "com.caldazo.process.plugin";

    /**
     * Suffix for the interval key read from the "default" file, giving
     * "com.caldazo.process.plugin.interval".
     */
    private static final String PROPERTY_INTERVAL = ".interval";
    private static final CTLogger logger = LoggingManager.getLogger(ConfigurationHelper.class);

    /**
     * Default interval is set to 5mins (300secs).
     */
    private static int REFRESH_INTERVAL = 0;
    /**
     * In seconds. The first successful call to getRefreshInterval multiplies it by 1000, so the
     * cached default becomes 300000 ms.
     */
    private static final int DEFAULT_INTERVAL = 300;

    /**
     * One shared manager, obtained once when the class loads, serves every lookup below.
     */
    private static final ConfigurationManager manager = ConfigurationManagerFactory.getInstance();

    private ConfigurationHelper() {
    }

    /**
     * Returns the list of defined plugins
     * @return A list of MonitorPlugin objects, one for each enabled monitor-* file
     * defined in the config directory.
     */
    public static List getPlugins() {
        // A ConfigurationException or CTException from listing or lookup is only logged, and
        // whatever plugins were collected so far are returned, possibly none.
        List result = new ArrayList();

        try {
            List list = manager.listNames(PLUGIN_DIRECTORY);

            if (list != null) {
                String file;
                String name;
                String id;
                Iterator iter;
                MonitorPlugin plugin;
                // Identifiers of enabled plugins only, used to reject duplicates.
                List identifiers = new ArrayList();
                URLPropertiesConfiguration properties;

                iter = list.iterator();

                while (iter.hasNext()) {
                    file = (String)iter.next();

                    // Only entries named "monitor-*" are plugins. Others, such as the "default"
                    // file read by getRefreshInterval, are skipped.
                    if (file.startsWith("monitor-")) {
                        properties = (URLPropertiesConfiguration)
                            manager.lookup(PLUGIN_DIRECTORY,file);

                        name = properties.getProperty(PLUGIN_PROPERTY + ".class");

                        if (logger.isDebug4On()) {
                            logger.debug4("init plugin:file=" +
                                          file
                                          + "," + name);
                        }

                        // Any failure here, including a duplicate identifier, is logged as fatal
                        // and only that plugin is skipped; the others still run.
                        try {
                            plugin = (MonitorPlugin)
                                   Class.forName(name).newInstance();

                            // Must run before getIdentifier and isEnabled, because both are read
                            // from this configuration.
                            plugin.setConfiguration(properties);

                            id = plugin.getIdentifier();
                            /* Only enabled plugins should be added in the
                                 list of monitored plugins */

                            if  (plugin.isEnabled()) {
                                // Duplicates are checked only among enabled plugins. A disabled
                                // plugin may share an identifier with an enabled one.
                                if (identifiers.contains(id)) {
                                    throw new RuntimeException("Duplicate monitor plug-in name:" + id);
                                }

                                if (logger.isDebug1On()) {
                                    logger.debug1("Adding monitor plug-in:" + id);
                                }
                                result.add(plugin);
                                identifiers.add(id);
                            }
                            else if (logger.isDebug1On()) {
                                logger.debug1("Discarding monitor plug-in:" + id + " (not enabled)");
                            }
                        }
                        catch (Exception ex) {
                            logger.fatal(4011, ex);
                        }
                        finally {
                            if (logger.isDebug1On()) {
                                logger.debug1("initialized plugin:" + name);
                            }
                        }
                    }
                }
            }
        }
        catch (ConfigurationException e) {
            logger.error(4006,e);
        }
        catch (CTException e) {
            logger.error(4006,e);
        }

        return result;
    }

    /**
     * Returns a valid update interval, in msecs
     *
     * The interval specified in the configuration is
     * considered in seconds!
     */
    public static int getRefreshInterval() {
        // The cache already holds milliseconds. Only a positive cached value short-circuits, so a
        // failed first read still ends up cached.
        if (REFRESH_INTERVAL > 0) {
            return REFRESH_INTERVAL;
        }

        try {
            URLPropertiesConfiguration properties =
                (URLPropertiesConfiguration) manager.lookup(PLUGIN_DIRECTORY,
                                                            "default");

            // A missing key falls back to 300. A non-numeric value throws in parseInt and reaches
            // the catch, which also uses 300.
            String refreshInterval = properties.getProperty(PLUGIN_PROPERTY + PROPERTY_INTERVAL,Integer.toString(DEFAULT_INTERVAL));
            int value = Integer.parseInt(refreshInterval);

            // Zero and negative values are replaced by the default.
            if (value > 0) {
                REFRESH_INTERVAL = value;
            }
            else {
                REFRESH_INTERVAL = DEFAULT_INTERVAL;

                if (logger.isDebug4On()) {
                    logger.debug4("Specified interval is too low. Switching to default.");
                }
            }
        }
        catch (Exception ex) {
            logger.error(4005,
                         new String[] { "default" },
                         ex);
            if (logger.isDebug4On()) {
                logger.debug4("Switching to default interval.");
            }
            /* No valid check interval available so let's consider it at 5mins */
            REFRESH_INTERVAL = DEFAULT_INTERVAL;
        }
        finally {
            if (logger.isDebug1On()) {
                logger.debug1("Refresh interval=" + REFRESH_INTERVAL + "sec");
            }
            // The finally block runs on every path past the cache check, so the cached value is
            // always in ms. For example, 60 becomes 60000. Values above 2147483 seconds wrap the
            // int.
            REFRESH_INTERVAL *= 1000; // convert in msecs
        }
        return REFRESH_INTERVAL;
    }
}
