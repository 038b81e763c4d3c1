package com.caldazo.processmgmt.configs;

import com.caldazo.config.ConfigurationException;
import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.processmgmt.ProcessManagementException;
import com.caldazo.processmgmt.util.ConfigurationUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Singleton built once when the class loads, holding every process configuration found under the
 * "processes" configuration type.
 */
public final class ConfigurationAccess {
    private static final String PROCESSES_TYPE = "processes";
    private static final String PROCESS = "com.caldazo.process.";
    private static final String EXEC = "exec";
    private static final String PARAMS = "params";
    private static final String HOST = "host";
    private static final String GROUP = "group";
    private static final String ALLOW_KILL = "allow.kill";
    private static final String IS_STARTUP = "start.startup";
    private static final String START_TIMEOUT = "start.timeout";
    private static final String SEQUENCE = "start.sequence";
    private static final String IS_PMGT_PROVIDER = "start.pmgtprovider";
    private static final String IS_RESTARTABLE = "restart.restartable";
    private static final int INT_UNDEFINED = -1;
    private static final CTLogger logger = 
        LoggingManager.getLogger(ConfigurationAccess.class);

    private static final ConfigurationAccess instance;

    static {
        // A load failure becomes a RuntimeException inside the static initializer, so the first
        // use of this class fails with ExceptionInInitializerError and later uses fail with
        // NoClassDefFoundError.
        try {
            instance = new ConfigurationAccess();
        } catch (ProcessConfigurationException pce) {
            logger.error(pce);
            throw new RuntimeException(pce.toString());
        }
    }

    private final ProcessConfigurations processes;

    /**
     * Constructor.
     */
    private ConfigurationAccess() 
    throws ProcessConfigurationException {
        ConfigurationManager manager = 
            ConfigurationManagerFactory.getInstance();
        
        //
        // Get processes type configurations
        //
        Properties properties = new Properties();
        
        try {
            List list = manager.listNames(PROCESSES_TYPE);
            if (list != null) {
                Iterator iter = list.iterator();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    // Only entries named "processes-..." are merged; when two of them define the
                    // same property, the one listed later wins because putAll overwrites.
                    if (key.startsWith("processes-")) {
                        properties.putAll
                            ((((URLPropertiesConfiguration) 
                                manager.lookup(PROCESSES_TYPE, key)).
                                    getProperties()));
                    }
                }
            }
        } catch (CTException e) {
            if (logger.isDebug4On()) {
                logger.debug4("ConfigurationAccess: failed to load processes. "
                               + e);
            }
            throw new ProcessConfigurationException(e);
        }
        
        // A set, so a process contributes one key however many properties it has, e.g.
        // "com.caldazo.process.web.exec" and "...web.host" both give "web".
        Set keys = new HashSet();
        Iterator it = properties.keySet().iterator();
        while (it.hasNext()) {
            String key = parseKey((String) it.next());
            if (key != null) {
                keys.add(key);
            }
        }
        if (logger.isDebug4On()) {
            logger.debug4("ConfigurationAccess: got keys " + keys);
        }
        
        //
        //  Should have gotten all of the keys out of the properties file
        //  at this point.
        //
        
        processes = new ProcessConfigurations();
        
        Iterator it1 = keys.iterator();
        while (it1.hasNext()) {
            String key = (String) it1.next();
            // Rebuilds the property prefix, e.g. "web" becomes "com.caldazo.process.web.".
            key = PROCESS + key + ".";
            // The template is built and validated even when it is later expanded into instances,
            // so it must have a valid exec and host of its own.
            ProcessConfiguration config = 
                getProcessConfiguration(key, properties);

            int instances = 0;
            try {
                instances = ConfigurationUtil.getInt(key + 
                        "instances", "0", properties);
            } catch (ConfigurationException ce) {
                throw new ProcessConfigurationException(ce);
            }

            // An instances value above 1 replaces the template with numbered copies, e.g.
            // instances=3 for "web" adds "web1", "web2" and "web3"; 0 or 1 adds the template
            // itself as "web".
            if (instances > 1) {
                for (int i = 0; i < instances; i++) {
                    // The prefix ends with '.', so parseKey gives back the bare process name.
                    String baseName = parseKey(key);
                    String instanceId = Integer.toString(i + 1);
                    ProcessConfiguration instance = 
                        getProcessConfigurationInstance(
                                config, baseName, instanceId);
                    // Throws on a duplicate external name, e.g. when "web" expands to "web1" and a
                    // process named "web1" is also defined.
                    processes.add(instance);
                }
            } else {
                processes.add(config);
            }
        }
        
        // No processes at all is not an error; it is only logged.
        if (processes.size() == 0) {
            logger.debug4("No process configurations defined.");
        }
    }

    /**
     * Accessor.
     * @return a ConfigurationAccess instance.
     */
    public static ConfigurationAccess getConfigurationAccess() {
        return instance;
    }

    /**
     * Accessor.
     * @return the defined process configurations.
     */
    public ProcessConfigurations getProcessConfigurations() {
        return processes;
    }

    /**
     * Accessor.
     * @param group is the name of a process group.
     * @return the process configurations for the group.
     */
    public ProcessConfigurations getGroupConfigurations(final String group) 
    throws ProcessConfigurationException {
        // The collection's lookup returns null for a null group and throws when no process
        // matches.
        ProcessConfigurations groupConf = getProcessConfigurations().
            getGroupConfigurations(group);
        // Throws rather than returning an empty collection, so callers always get at least one
        // process.
        if (groupConf == null || groupConf.getCollection().isEmpty()) {
            throw new ProcessConfigurationException
                ("No processes are associated with process group: " + group);
        }
        return groupConf;
    }

    /**
     * Parses the process key from the property key,
     *  returns null if not a process related property key.
     * <br>Expected format is "com.caldazo.process.key." 
     *  and any suffix name.
     * @param s is the property.
     * @return the key for the process.
     */
    private String parseKey(final String s) {
        // Returns the segment between the prefix and the next '.', trimmed, e.g.
        // "com.caldazo.process.db.host" gives "db"; "com.caldazo.process.db" has no second '.',
        // so it gives null and is ignored.
        String key = null;
        if ((s != null) && (s.startsWith(PROCESS))) {
            key = s.substring(PROCESS.length());
            int index = key.indexOf('.');
            key = (index > -1) ? key.substring(0, index) : null;
        }
        return (key != null) ? key.trim() : null;
    }

    /**
     * @param key is the properties prefix.
     * @param properties is the Properties.
     * @return the process configuration for the key.
     */
    private ProcessConfiguration getProcessConfiguration(final String key, 
            final Properties properties) 
            throws ProcessConfigurationException {
        try {
            ProcessAttributes attrs = getProcessAttributes(key, properties);
            StartupPolicy startup = getStartupPolicy(key, properties);
            RestartPolicy restart = getRestartPolicy(key, properties);
            return new ProcessConfiguration(attrs, startup, restart);
        } catch (ProcessConfigurationException pce) {
            logger.error(pce);
            throw new ProcessConfigurationException
                ("Error processing key [" + key + "] " + pce.getMessage());
        }
    }

    /**
     * @param conf the configuration template.
     * @param baseName the name used for the name and group.
     * @param instanceId the instance id.
     * @return the process configuration for the key.
     */
    private ProcessConfiguration getProcessConfigurationInstance(
            final ProcessConfiguration conf,
            final String baseName,
            final String instanceId) 
            throws ProcessConfigurationException {
        // Each instance keeps the template's groups plus the base name as a group, e.g. "no_group"
        // becomes "no_group,web", so all instances can be addressed together.
        String groups = ProcessConfiguration.appendGroup(conf, baseName);
        boolean allowKill = conf.getProcessAttributes().allowKill();
        // Exec and params come from the template through accessors that already applied
        // substitutions and path conversion, so the instance stores the converted values.
        ProcessAttributes attrs = 
            new ProcessAttributes(baseName + instanceId, 
                conf.getExec(), conf.getParams(),
                conf.getHost(), groups, allowKill);
        // Policies are shared with the template; both hold only final primitive fields.
        StartupPolicy startup = conf.getStartupPolicy();
        RestartPolicy restart = conf.getRestartPolicy();
        return new ProcessConfiguration(attrs, startup, restart);
    }

    /**
     * @param key is the properties prefix.
     * @param properties is the Properties.
     * @return the process attributes for the key.
     */
    private ProcessAttributes getProcessAttributes(final String key, 
            final Properties properties)
            throws ProcessConfigurationException {
        try {
            String name = parseKey(key);
            String exec = ConfigurationUtil.getString(key + EXEC, properties);
            String[] params;
            try {
                params = ConfigurationUtil.getStringArray(key + 
                        PARAMS, properties);
            } catch (ConfigurationException ce) {
                // A params setting that cannot be read is treated as no parameters instead of an
                // error.
                params = new String[0];
            }
            // Exec and host have no default here; a null or empty value is rejected by the
            // ProcessAttributes constructor.
            String host = ConfigurationUtil.getString(key + HOST, properties);
            String group = ConfigurationUtil.getString(key + 
                    GROUP, ProcessAttributes.NO_GROUP, properties);
            if (params == null) {
                params = new String[0];
            }
            boolean allowKill = ConfigurationUtil.
                getBool(key + ALLOW_KILL, "true", properties);
            return new ProcessAttributes(name, exec, params, host,
                                         group, allowKill);
        } catch (ConfigurationException ce) {
            throw new ProcessConfigurationException(ce.getMessage());
        } catch (ProcessManagementException pme) {
            throw new ProcessConfigurationException(pme.getMessage());
        }
    }

    /**
     * @param key is the properties prefix.
     * @param properties is the Properties.
     * @return the startup properties for the key.
     */
    private StartupPolicy getStartupPolicy(final String key, 
            final Properties properties) throws ProcessConfigurationException {
        // Absent values come back as INT_UNDEFINED and are turned into 0 below.
        int startTimeout = getInt(key + START_TIMEOUT, properties);
        int sequence = getInt(key + SEQUENCE, properties);
        boolean isPmgtProvider;
        try {
            isPmgtProvider = ConfigurationUtil.getBool(key + 
                    IS_PMGT_PROVIDER, "true", properties);
        } catch (ConfigurationException ce) {
            throw new ProcessConfigurationException(ce.getMessage());
        }

        //
        //  Treated differently 'cos you may want it on by default
        //  so that you only have to define a process. 
        //
        String startup = properties.getProperty(key + IS_STARTUP);
        boolean isStartup;
        // An absent start.startup means the process starts; any present value other than "true"
        // (case-insensitive) means it does not.
        if (startup == null) {
            isStartup = true;
        } else {
            isStartup = getBoolean(startup);
        }

        // An explicit -1 is treated the same as an absent value and becomes 0; any other negative
        // value makes StartupPolicy throw IllegalArgumentException, and that exception is not
        // converted here.
        if (startTimeout == INT_UNDEFINED) {
            startTimeout = 0;
        }
        if (sequence == INT_UNDEFINED) {
            sequence = 0;
        }
        return new StartupPolicy(
            isStartup, startTimeout, sequence, isPmgtProvider);
    }

    /**
     * @param key is the properties prefix.
     * @param properties is the Properties.
     * @return the restart policy for the key.
     */
    private RestartPolicy getRestartPolicy(
            final String key, final Properties properties) {
        try {
            boolean isRestartable = 
                ConfigurationUtil.getBool(key + IS_RESTARTABLE, 
                        "true", properties);
            return new RestartPolicy(isRestartable);
        } catch (ConfigurationException ce) {
            return RestartPolicy.DEFAULT;
        }
    }

    /**
     * @param key is the property key.
     * @param properties is the Properties.
     * @return the attribute value.
     */
    private int getInt(final String key, final Properties properties) 
            throws ProcessConfigurationException {
        String value = properties.getProperty(key);
        if (value == null) {
            return INT_UNDEFINED;
        }
        try {
            // Surrounding whitespace is allowed, e.g. " 5 " gives 5.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException pe) {
            throw new ProcessConfigurationException
                (key + " is not an integer: " + value);
        }
    }

    /**
     * @param s is the property value.
     * @return the attribute value.
     */
    private boolean getBoolean(final String s) {
        // Boolean.valueOf is true only for "true" in any case; anything else, e.g. "yes", is
        // false.
        return Boolean.valueOf(s.trim()).booleanValue();
    }
}
