package com.caldazo.processmgmt.configs;

import com.caldazo.lang.CTException;
import com.caldazo.processmgmt.util.ServerConfiguration;

import java.io.Serializable;

/**
 * Encapsulates attributes of a managed process.
 */
public final class ProcessConfiguration 
implements Serializable, Comparable {
    /**
     * Used for serialisation interfaces.
     */
    private static final long serialVersionUID = -7631076698491996729L;
    
    /**
     * Bundles one process's attributes with its startup and restart policies. Instances sort by
     * startup sequence, then by external name.
     */
    private final ProcessAttributes attrs;
    private final StartupPolicy startup;
    private final RestartPolicy restart;
    private final String frameworkId;
    
    /**
     * Constructor.
     * @param attrs is the ProcessAttributes.
     * @param startup is the StartupPolicy.
     * @param restart is the RestartPolicy.
     * @throws ProcessConfigurationException 
     */
    public ProcessConfiguration(final ProcessAttributes attrs, 
            final StartupPolicy startup, final RestartPolicy restart)
            throws ProcessConfigurationException {
        try {
            // The framework id is read before the arguments are validated, so a server
            // configuration failure is reported even when an argument is null.
            frameworkId = 
                ServerConfiguration.getServerConfiguration().getFrameworkId();
        } catch (CTException cte) {
            throw new ProcessConfigurationException(cte);
        }
        
        validateParams(attrs, startup, restart);
        this.attrs = attrs;
        this.startup = startup;
        this.restart = restart;
    }

    /**
     * Accessor.
     * @return the framework id of the server configuration.
     */
    public String getFrameworkId() {
        return frameworkId;
    }
    
    /**
     * Constructor using the default startup and restart policies.
     * @param attrs is the ProcessAttributes.
     * @throws ProcessConfigurationException 
     */
    public ProcessConfiguration(final ProcessAttributes attrs)
            throws ProcessConfigurationException {
        this(attrs, StartupPolicy.DEFAULT, RestartPolicy.DEFAULT);
    }

    /**
     * Accessor.
     * @return the StartupPolicy.
     */
    public StartupPolicy getStartupPolicy() {
        return startup;
    }

    /**
     * Accessor.
     * @return the RestartPolicy.
     */
    public RestartPolicy getRestartPolicy() {
        return restart;
    }

    /**
     * Accessor.
     * @return the ProcessAttributes.
     */
    public ProcessAttributes getProcessAttributes() {
        return attrs;
    }

    /**
     * Accessor.
     * @return the internal name of the process.
     */
    public String getName() {
        return attrs.getName();
    }

    /**
     * Accessor.
     * @return the external name of the process.
     */
    public String getExternalName() {
        return attrs.getExternalName();
    }
    
    /**
     * Accessor.
     * @return the exec
     */
    public String getExec() {
        return attrs.getExec();
    }

    /**
     * Accessor.
     * @return the params
     */
    public String[] getParams() {
        return attrs.getParams();
    }

    /**
     * Accessor.
     * @return the host
     */
    public String getHost() {
        return attrs.getHost();
    }

    /**
     * Accessor.
     * @return the groups (comma separated values).
     */
    public String getGroups() {
        return attrs.getGroups();
    }

    /**
     * Indicates if this process is in the specified group.
     * @param group is the name of a group.
     * @return true if the process is in the specified group.
     */
    public boolean isInGroup(final String group) {
        return attrs.isInGroup(group);
    }
    
    /**
     * Appends to the group list of a configuration, the specified group.
     * @param conf is the configuration whose groups are used.
     * @param group is the name of a group.
     * @return the modified list.
     */
    public static String appendGroup(final ProcessConfiguration conf, 
            final String group) {
        // Builds the group list for a derived configuration without changing conf.
        return ProcessAttributes.appendGroup(conf.getGroups(), group);        
    }
    
    /**
     * Indicates if this process is a system provider to the process manager.
     * @return true if the process is a system provider.
     */
    public boolean isPmgtProvider() {
        return startup.isPmgtProvider();
    }

    /**
     * @return a print out of this instance.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[ProcessConfiguration: ");
        buffer.append(attrs);
        buffer.append(", ");
        buffer.append(startup);
        buffer.append(", ");
        buffer.append(restart);
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Performs a sequenced comparison of ProcessConfigurations.
     * @param obj is a ProcessConfiguration.
     * @return a negative interger, zero, or a positive integer as this instance
     *  is less than, equal to, or greater than the specified object.
     */
    public int compareTo(final Object obj ) {
        ProcessConfiguration that = (ProcessConfiguration) obj; 
        // Ties in sequence are ordered by external name, so startup order is deterministic.
        int value = this.startup.compareTo(that.startup);
        if (value == 0) {
            // External names are the keys of ProcessConfigurations, so two entries from one
            // collection never compare as equal.
            return this.attrs.getExternalName().compareTo(
                that.attrs.getExternalName());
        }
        return value;
    }
    
    /**
     * Validates parameters.
     * @param at is the ProcessAttributes.
     * @param st is the StartupPolicy.
     * @param re is the RestartPolicy.
     * @throws ProcessConfigurationException if any of the parameters is 
     *  considered invalid.
     */
    private void validateParams(final ProcessAttributes at, 
            final StartupPolicy st, final RestartPolicy re)
            throws ProcessConfigurationException {
        if (at == null) {
            throw new ProcessConfigurationException
                ("The ProcessAttributes is null.");
        }
        if (st == null) {
            throw new ProcessConfigurationException
                ("The StartupPolicy is null.");
        }
        if (re == null) {
            throw new ProcessConfigurationException
                ("The RestartPolicy is null.");
        }
    }
}
