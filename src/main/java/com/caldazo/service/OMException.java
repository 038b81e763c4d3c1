package com.caldazo.service;

/**
 * A checked failure of the session framework: a session cannot be registered, found or reached.
 */
public class OMException extends Exception {

    private static final long serialVersionUID = 1L;

    public OMException(final String message) {
        super(message);
    }

    public OMException(final Throwable cause) {
        super(cause);
    }

    public OMException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
