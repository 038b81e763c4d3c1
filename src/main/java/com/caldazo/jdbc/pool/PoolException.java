package com.caldazo.jdbc.pool;

/**
 * No connection could be had from a pool.
 */
public class PoolException extends Exception {

    private static final long serialVersionUID = 1L;

    public PoolException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
