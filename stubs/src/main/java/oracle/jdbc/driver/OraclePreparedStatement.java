/*
 * Stand-in for the Oracle JDBC driver's prepared statement type (its own class is not public):
 * the statement of Oracle's update batching, which sendBatch() sends to the database. No
 * statement of the H2 stand-in implements it, so this path runs only with the Oracle driver.
 */
package oracle.jdbc.driver;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface OraclePreparedStatement extends PreparedStatement {

    /** Sends the pending rows of the batch; returns their number. */
    int sendBatch() throws SQLException;
}
