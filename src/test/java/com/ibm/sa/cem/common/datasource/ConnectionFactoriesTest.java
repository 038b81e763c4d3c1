/*
 * Tests the connection factories by opening a connection and running a query that must return 42.
 * An H2 TCP server is started once on a port the system chooses, with its files under a temporary
 * directory, and its URL is built in the form the factories are configured with. The JDBC factory
 * is initialised from properties naming a driver, URL, user and password. The data-source factory
 * is initialised from naming properties that point at a file describing the named data source. A
 * missing or unknown setting must raise InitialisationException.
 */
package com.ibm.sa.cem.common.datasource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.sa.cem.common.exception.InitialisationException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

import org.h2.tools.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The connection factories; the JDBC and data-source ones against a database reached as the
 * sample one is (jdbc:oracle:thin:@localhost:port:sqm on an H2 TCP server at a free port).
 */
@Timeout(30)
class ConnectionFactoriesTest {

    @TempDir
    static Path dir;

    private static Server server;

    private static String url;

    @BeforeAll
    static void startDatabase() throws SQLException {
        // Port 0 lets the server pick a free port, and -ifNotExists lets the database be created
        // on its first connection.
        server = Server.createTcpServer("-tcpPort", "0", "-baseDir", dir.toString(), "-ifNotExists").start();
        // url can only be built after start, because only then is the port known; the JDBC and
        // naming properties both read it.
        url = "jdbc:oracle:thin:@localhost:" + server.getPort() + ":sqm";
    }

    @AfterAll
    static void stopDatabase() {
        server.stop();
    }

    /**
     * The user name and password are set to empty strings, not left out.
     */
    private static Properties jdbcProperties() {
        final Properties p = new Properties();
        p.setProperty("jdbcDriver", "oracle.jdbc.driver.OracleDriver");
        p.setProperty("jdbcURL", url);
        p.setProperty("jdbcUsername", "");
        p.setProperty("jdbc_database_pwd", "");
        return p;
    }

    private static void assertWorks(final DataSourceConnectionFactory factory) throws Exception {
        // try-with-resources closes both the connection and the result set; the query only needs a
        // DUAL table and returns 42 when the connection works.
        try (Connection c = factory.getConnection(); ResultSet rs = c.createStatement().executeQuery("SELECT 6 * 7 FROM DUAL")) {
            rs.next();
            assertEquals(42, rs.getInt(1));
        }
    }

    @Test
    void genericFactoryConnectsToTheDatabaseOfTheDefaultSession() throws Exception {
        // the test classpath's default_session.xml names an H2 database in memory
        assertWorks(new GenericDBConnectionFactory());
    }

    @Test
    void jdbcFactoryConnectsWithTheDriverAndURLItIsGiven() throws Exception {
        final JDBCDataSourceConnectionFactory factory = new JDBCDataSourceConnectionFactory();
        factory.initialise(jdbcProperties());
        assertWorks(factory);
    }

    @Test
    void jdbcFactoryRejectsAMissingPropertyOrDriver() {
        final Properties noURL = jdbcProperties();
        noURL.remove("jdbcURL");
        // The message names the missing property.
        assertEquals("Missing property: jdbcURL", assertThrows(InitialisationException.class,
                () -> new JDBCDataSourceConnectionFactory().initialise(noURL)).getMessage());
        final Properties badDriver = jdbcProperties();
        badDriver.setProperty("jdbcDriver", "no.such.Driver");
        // A driver class that cannot be found also makes initialise fail.
        assertThrows(InitialisationException.class, () -> new JDBCDataSourceConnectionFactory().initialise(badDriver));
    }

    /**
     * Writes datasources.properties with url, driver, user and password for jdbc/facttable, then
     * returns naming properties whose provider URL is that file and whose facttableDS holds the
     * data-source name to look up.
     */
    private static Properties namingProperties(final String name) throws Exception {
        final Path sources = dir.resolve("datasources.properties");
        Files.write(sources, List.of("jdbc/facttable.url=" + url, "jdbc/facttable.driver=oracle.jdbc.driver.OracleDriver",
                "jdbc/facttable.user=", "jdbc/facttable.password="));
        final Properties p = new Properties();
        p.setProperty("java.naming.factory.initial", "com.ibm.ws.naming.DataSourceContextFactory");
        p.setProperty("java.naming.provider.url", sources.toString());
        p.setProperty("facttableDS", name);
        return p;
    }

    @Test
    void dataSourceFactoryConnectsThroughTheNamedDataSource() throws Exception {
        final WASDataSourceConnectionFactory factory = new WASDataSourceConnectionFactory();
        factory.initialise(namingProperties("jdbc/facttable"));
        assertWorks(factory);
    }

    @Test
    void dataSourceFactoryRejectsAnUnknownName() throws Exception {
        // The file describes only jdbc/facttable, so looking up jdbc/nosuch must fail during
        // initialise.
        assertThrows(InitialisationException.class,
                () -> new WASDataSourceConnectionFactory().initialise(namingProperties("jdbc/nosuch")));
    }
}
