package com.caldazo.processmgmt.plugins.component.common;

import com.caldazo.config.url.URLPropertiesConfiguration;

/**
 * getPlugins creates implementations by class name, so each needs a public no-argument
 * constructor.
 */
public interface MonitorPlugin {
    /**
     * Allows to initialize the object through its configuration file
     *
     * @throws RuntimeException
     */
    void setConfiguration(URLPropertiesConfiguration config);

    /**
     * Initializes the plug-in once it is configured
     */
    void initialize();

    /**
     * Checks the monitored process
     *
     * @return boolean
     */
    boolean ping();

    /**
     * Returns the plug-in identifier
     *
     * @return String
     */
    String getIdentifier();

    /**
     * In AbstractMonitorPlugin these send mail only when mail is enabled.
     */
    void handleFailedPing();

    void handleRecovery();

    boolean isFatalUponFailure();

    boolean isEnabled();
}
