/*
 * Stand-in for the Oracle JDBC driver (not to be had here): it accepts
 * jdbc:oracle:thin:@host:port:sid and hands on to the H2 TCP server at host:port, database sid,
 * in Oracle mode. The sample database is started by bin/db.
 */
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class OracleDriver implements Driver {

    private static final String PREFIX = "jdbc:oracle:thin:@";

    static {
        try {
            DriverManager.registerDriver(new OracleDriver());
        } catch (final SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** The H2 URL for an Oracle thin URL, or null when it is not one. */
    static String toH2(final String url) {
        if (url == null || !url.startsWith(PREFIX)) {
            return null;
        }
        final String[] parts = url.substring(PREFIX.length()).split(":");
        if (parts.length != 3) {
            return null;
        }
        return "jdbc:h2:tcp://" + parts[0] + ":" + parts[1] + "/" + parts[2]
                + ";MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH";
    }

    public Connection connect(final String url, final Properties info) throws SQLException {
        final String h2 = toH2(url);
        return h2 == null ? null : OracleDialect.wrap(new org.h2.Driver().connect(h2, info));
    }

    public boolean acceptsURL(final String url) {
        return toH2(url) != null;
    }

    public DriverPropertyInfo[] getPropertyInfo(final String url, final Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
