package com.caldazo.sen;

/**
 * An event of the notification service could not be made or read.
 */
public class SENException extends Exception {

    private static final long serialVersionUID = 1L;

    public SENException(final String message) {
        super(message);
    }

    public SENException(final Exception cause) {
        super(cause);
    }
}
