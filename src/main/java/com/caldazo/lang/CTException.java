/*
 * A checked exception with the three usual constructor forms, each passing its arguments unchanged
 * to Exception.
 */
package com.caldazo.lang;

/**
 * Base checked exception of the framework.
 */
public class CTException extends Exception {

    private static final long serialVersionUID = 1L;

    public CTException(final String message) {
        super(message);
    }

    public CTException(final Throwable cause) {
        super(cause);
    }

    public CTException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
