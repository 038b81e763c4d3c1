package com.caldazo.jdbc.connection;

import java.sql.PreparedStatement;
import java.sql.Statement;

/**
 * A prepared statement that wraps the driver's own statement.
 */
public interface MonitoredPreparedStatement extends PreparedStatement {

    /** The driver's statement. */
    Statement getStatement();
}
