package com.caldazo.jdbc.connection;

/**
 * Work done on a connection failed.
 */
public class ConnectionException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConnectionException(final Exception cause) {
        super(cause);
    }
}
