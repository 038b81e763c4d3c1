package com.caldazo.jdbc.session;

import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Deque;

import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.jdbc.pool.PoolException;
import com.caldazo.jdbc.pool.PoolType;

/**
 * A database session: a data source and the pool of its connections. A released connection is
 * kept for the next caller while it is still open and valid.
 */
public class Session {

    private final ConnectionDataSource dataSource;

    private final Deque<GenericPoolConnection> idle = new ArrayDeque<>();

    public Session(final ConnectionDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public ConnectionDataSource getConnectionDataSource() {
        return dataSource;
    }

    public GenericPoolConnection getConnection(final PoolType type) throws PoolException {
        synchronized (idle) {
            while (!idle.isEmpty()) {
                final GenericPoolConnection connection = idle.pop();
                if (isUsable(connection)) {
                    return connection;
                }
                connection.close();
            }
        }
        try {
            return new GenericPoolConnection(this, dataSource.open());
        } catch (final SQLException e) {
            throw new PoolException("No connection to " + dataSource.getURL(), e);
        }
    }

    private static boolean isUsable(final GenericPoolConnection connection) {
        try {
            return connection.getConnection().isValid(5);
        } catch (final SQLException e) {
            return false;
        }
    }

    /** Takes a connection back; a closed one is dropped. */
    public void release(final GenericPoolConnection connection) {
        try {
            if (connection.getConnection().isClosed()) {
                return;
            }
        } catch (final SQLException e) {
            return;
        }
        synchronized (idle) {
            idle.push(connection);
        }
    }
}
