package com.caldazo.jdbc.session;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Where a session's connections come from: a JDBC URL with its user and password.
 */
public class ConnectionDataSource {

    private final String url;

    private final String user;

    private final String password;

    public ConnectionDataSource(final String url, final String user, final String password) {
        this.url = url;
        this.user = user;
        this.password = password;
    }

    public String getURL() {
        return url;
    }

    /** The database user, which also names the schema of the session's relations. */
    public String getUser() {
        return user;
    }

    /** Opens a new connection, with auto-commit off. */
    Connection open() throws SQLException {
        final Connection connection = DriverManager.getConnection(url, user, password);
        connection.setAutoCommit(false);
        return connection;
    }
}
