package com.caldazo.jdbc.connection;

import java.sql.SQLException;

import com.caldazo.jdbc.pool.PoolException;
import com.caldazo.jdbc.pool.PoolType;
import com.caldazo.jdbc.session.Session;
import com.caldazo.log.spi.CTLogger;

/**
 * Runs a piece of work on a write connection of a session: execute() takes a connection, calls
 * run, commits (or rolls back when run fails) and releases the connection.
 */
public abstract class ConnectionController {

    private final Session session;

    private final CTLogger trace;

    public ConnectionController(final Session session, final CTLogger trace) {
        this.session = session;
        this.trace = trace;
    }

    public abstract void run(GenericPoolConnection connection) throws ConnectionException;

    public void execute() throws ConnectionException, PoolException {
        final GenericPoolConnection connection = session.getConnection(PoolType.write);
        try {
            run(connection);
            connection.commit();
        } catch (final SQLException e) {
            rollback(connection);
            throw new ConnectionException(e);
        } catch (final ConnectionException | RuntimeException e) {
            rollback(connection);
            throw e;
        } finally {
            connection.release();
        }
    }

    private void rollback(final GenericPoolConnection connection) {
        try {
            connection.rollback();
        } catch (final SQLException ex) {
            trace.error(ex);
        }
    }
}
