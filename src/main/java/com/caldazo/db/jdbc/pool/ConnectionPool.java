package com.caldazo.db.jdbc.pool;

import com.caldazo.db.jdbc.connection.ConnectionException;
import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.jdbc.pool.PoolException;
import com.caldazo.jdbc.pool.PoolType;
import com.caldazo.jdbc.session.Session;

/**
 * The connection pool of a database session (the com.caldazo.jdbc session pool). A connection
 * whose JDBC connection is closed by the caller is dropped from the pool.
 */
public class ConnectionPool {

    private final Session session;

    public ConnectionPool(final Session session) {
        this.session = session;
    }

    /**
     * @return a pooled connection; its getConnection() gives the JDBC connection
     * @throws ConnectionException when no connection can be opened
     */
    public GenericPoolConnection getConnection() throws ConnectionException {
        try {
            return this.session.getConnection(PoolType.write);
        } catch (final PoolException e) {
            throw new ConnectionException(e);
        }
    }
}
