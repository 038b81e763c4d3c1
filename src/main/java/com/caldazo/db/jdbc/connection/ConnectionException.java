package com.caldazo.db.jdbc.connection;

/**
 * No connection could be had from a pool.
 */
public class ConnectionException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConnectionException(final Exception cause) {
        super(cause);
    }
}
