/*
 * Checks OracleMonitorPlugin against an H2 TCP server on a free port. up writes connection entries
 * under conf/db in a temporary root and starts H2. plugin builds each instance from a fixed set of
 * settings that a test overrides one key at a time. The plug-in is created and configured inside
 * underRoot, so its file lookups resolve against this root.
 */
package com.caldazo.processmgmt.plugins.component.oracle;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.h2.tools.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.processmgmt.PmgtFixture;

/**
 * The rules of the database plug-in: what a ping answers, which settings disable it, and when its
 * mail is turned off. The connection entries live under a temporary WMCROOT.
 */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class OracleMonitorPluginTest {

    private static Path root;
    private static Server h2;
    private static int port;

    @BeforeAll
    static void up() throws Exception {
        root = Files.createTempDirectory("oracleplugin");
        final Path dir = Files.createDirectories(root.resolve("conf/db"));
        port = PmgtFixture.freePort();
        // Both connection files share user, password, host and port; good adds sid t and nosid
        // leaves the sid out.
        final String conn = "com.caldazo.dbconnection.user=sa\ncom.caldazo.dbconnection.password=sa\n"
            + "com.caldazo.dbconnection.host=localhost\ncom.caldazo.dbconnection.port=" + port + "\n";
        Files.writeString(dir.resolve("good.properties"), conn + "com.caldazo.dbconnection.sid=t\n");
        Files.writeString(dir.resolve("nosid.properties"), conn);
        // A contact file holding only a comment, so it lists no contacts.
        Files.writeString(Files.createDirectories(root.resolve("conf/processes/plugin")).resolve("nobody.properties"),
            "# no contacts\n");
        // -ifNotExists lets the first connection create database t, and baseDir keeps its files
        // under root for removal in down.
        h2 = Server.createTcpServer("-tcpPort", Integer.toString(port), "-ifNotExists", "-baseDir",
            root.resolve("h2").toString()).start();
    }

    @AfterAll
    static void down() throws Exception {
        h2.stop();
        PmgtFixture.delete(root);
    }

    /** A plug-in configured under root; extra holds key=value pairs that change the settings. */
    private static OracleMonitorPlugin plugin(final String... extra) throws Exception {
        // connection.dir db together with connection.file good selects conf/db/good.properties.
        // login.timeout is not a number, yet the plug-in still counts as enabled with it.
        final Properties p = new Properties();
        p.setProperty("plugin.oracle.connection.dir", "db");
        p.setProperty("plugin.oracle.connection.file", "good");
        p.setProperty("plugin.oracle.ping.query", "SELECT 1 FROM DUAL");
        p.setProperty("plugin.oracle.database.name", "t");
        p.setProperty("plugin.oracle.login.timeout", "x");
        for (final String e : extra) {
            // Each extra entry is split at its first '=', so 'plugin.oracle.ping.query=' sets an
            // empty value.
            p.setProperty(e.substring(0, e.indexOf('=')), e.substring(e.indexOf('=') + 1));
        }
        return PmgtFixture.underRoot(root, () -> {
            final OracleMonitorPlugin plugin = new OracleMonitorPlugin();
            plugin.setConfiguration(new URLPropertiesConfiguration(p));
            return plugin;
        });
    }

    @Test
    void pingAnswersWhetherTheQueryRuns() throws Exception {
        assertTrue(plugin().ping());
        // A query on a missing table fails, and ping answers false instead of throwing.
        assertFalse(plugin("plugin.oracle.ping.query=SELECT * FROM NO_SUCH_TABLE").ping());
    }

    @Test
    void missingSettingsDisableThePlugin() throws Exception {
        assertTrue(plugin().isEnabled());
        // Disabled by a file without sid, by a file name with no file, and by an empty ping query.
        assertFalse(plugin("plugin.oracle.connection.file=nosid").isEnabled());
        assertFalse(plugin("plugin.oracle.connection.file=none").isEnabled());
        assertFalse(plugin("plugin.oracle.ping.query=").isEnabled());
    }

    @Test
    void mailIsTurnedOffWithoutContacts() throws Exception {
        // Mail is switched on and fully set up, but contact nobody names the contact file with no
        // entries.
        final String[] mail = {"com.caldazo.process.plugin.mailenabled=true",
            "com.caldazo.process.plugin.mail.varresolver=" + OracleVarResolver.class.getName(),
            "com.caldazo.process.plugin.mail.failed.template=1", "com.caldazo.process.plugin.mail.success.template=2",
            "com.caldazo.process.plugin.mail.contact=nobody"};
        assertFalse(plugin(mail).isMailEnabled());
    }
}
