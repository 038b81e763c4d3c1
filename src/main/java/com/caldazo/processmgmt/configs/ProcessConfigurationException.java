package com.caldazo.processmgmt.configs;

import com.caldazo.processmgmt.ProcessManagementException;

/**
 * Exception thrown on error relating to process configurations.
 */
public final class ProcessConfigurationException
extends ProcessManagementException {
    /**
     * Used for serialization.
     */
    private static final long serialVersionUID = 3456711119L;

    /**
     * Constructor.
     */
    public ProcessConfigurationException() {
        // All constructors pass through to the base class, so a null message becomes empty and a
        // wrapped exception keeps only its text.
        super();
    }

    /**
     * Constructor.
     * @param s     exception message.
     */
    public ProcessConfigurationException(final String s) {
        super(s);
    }

    /**
     * Constructor.
     * @param e     Exception for conversion into ProcessConfigurationException.
     */
    public ProcessConfigurationException(final Exception e) {
        super(e);
    }
}
