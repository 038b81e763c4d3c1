package com.caldazo.jdbc.pool;

/**
 * The kind of connection asked of a session's pool.
 */
public enum PoolType {
    /** Connections that write (auto-commit off). */
    write
}
