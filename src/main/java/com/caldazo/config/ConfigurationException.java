/*
 * Reports a configuration entry that is missing or cannot be read, built from a message, an
 * underlying cause, or both, and passed up as a CTException.
 */
package com.caldazo.config;

import com.caldazo.lang.CTException;

/**
 * A configuration entry is missing or wrong.
 */
public class ConfigurationException extends CTException {

    private static final long serialVersionUID = 1L;

    public ConfigurationException(final String message) {
        super(message);
    }

    public ConfigurationException(final Throwable cause) {
        super(cause);
    }

    public ConfigurationException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
