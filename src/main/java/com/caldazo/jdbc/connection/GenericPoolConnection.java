package com.caldazo.jdbc.connection;

import java.sql.Connection;
import java.sql.SQLException;

import com.caldazo.jdbc.extension.DriverExtensionManager;
import com.caldazo.jdbc.session.Session;

/**
 * A connection taken from a session's pool; release() gives it back.
 */
public class GenericPoolConnection {

    private final Session session;

    private final Connection connection;

    public GenericPoolConnection(final Session session, final Connection connection) {
        this.session = session;
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }

    public void commit() throws SQLException {
        connection.commit();
    }

    public void rollback() throws SQLException {
        connection.rollback();
    }

    /** Closes the JDBC connection; a closed connection is not pooled again. */
    public void close() {
        try {
            connection.close();
        } catch (final SQLException e) {
            // the connection is dropped anyway
        }
    }

    /** Gives the connection back to its pool. */
    public void release() {
        session.release(this);
    }

    /** The driver's extension for this connection, or null. */
    public DriverExtensionManager getDriverExtensionManager() {
        return DriverExtensionManager.forConnection(connection);
    }
}
