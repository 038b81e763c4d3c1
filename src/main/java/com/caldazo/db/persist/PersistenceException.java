package com.caldazo.db.persist;

/**
 * A failure reading or writing persistent data, e.g. over JDBC.
 */
public class PersistenceException extends Exception {

    private static final long serialVersionUID = 1L;

    public PersistenceException(final String message) {
        super(message);
    }

    public PersistenceException(final Exception cause) {
        super(cause);
    }
}
