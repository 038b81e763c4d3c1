/*
 * Runs sapmgr and sapmon with the plug-in manager enabled and one database monitor plug-in
 * watching H2, with mail going to GreenMail. The test stops and restarts H2 to drive the monitor.
 * An outage, with fatalonfailure set, stops the framework and mails the failure template to each
 * contact; recovery starts it again and mails the success template. State is read back by parsing
 * shell 'disp' output, and the sapmgr log is searched for the errors of the two broken entries.
 */
package com.caldazo.processmgmt.plugins.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

import org.h2.tools.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.caldazo.processmgmt.PmgtFixture;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * The plug-in manager inside sapmgr (child JVMs) watching an H2 TCP server through the Oracle
 * driver stand-in, with its mails going to GreenMail on loopback; two broken plug-in entries
 * sit beside the good one.
 */
@Timeout(value = 180, unit = TimeUnit.SECONDS)
class PluginManagerJobsTest {

    /**
     * Given as a string and run in a child JVM by PmgtFixture.run.
     */
    private static final String SHELL = "com.caldazo.processmgmt.framework.cli.FrameworkCommandShell";
    private static final String P = "com.caldazo.process.plugin.";

    private static Path root;
    private static int dbPort;
    private static Server h2;
    private static GreenMail mail;
    private static Process[] servers;

    @BeforeAll
    static void up() throws Exception {
        root = Files.createTempDirectory("plugin");
        // writeConf turns plug-ins off in default.properties; the next writes replace that file.
        PmgtFixture.writeConf(root, "k1");
        final Path dir = root.resolve("conf/processes/plugin");
        dbPort = PmgtFixture.freePort();
        final int smtpPort = PmgtFixture.freePort();
        Files.writeString(dir.resolve("default.properties"), P + "enabled=true\n" + P + "interval=1\n");
        // The monitor points at dbconnection.properties for H2 and at mail.properties and
        // contacts.properties for its mails, all in this plugin directory.
        Files.writeString(dir.resolve("monitor-db.properties"), String.join("\n",
            P + "class=com.caldazo.processmgmt.plugins.component.oracle.OracleMonitorPlugin", P + "identifier=db",
            P + "fatalonfailure=true", P + "mailenabled=true",
            P + "mail.varresolver=com.caldazo.processmgmt.plugins.component.oracle.OracleVarResolver",
            P + "mail.dir=processes/plugin", P + "mail.file=mail", P + "mail.contact=contacts",
            P + "mail.failed.template=1", P + "mail.success.template=2",
            "plugin.oracle.connection.dir=processes/plugin", "plugin.oracle.connection.file=dbconnection",
            "plugin.oracle.ping.query=SELECT 1 FROM DUAL", "plugin.oracle.database.name=plugindb",
            "plugin.oracle.login.timeout=2", ""));
        // The sid plugindb matches plugin.oracle.database.name.
        Files.writeString(dir.resolve("dbconnection.properties"), "com.caldazo.dbconnection.user=sa\n"
            + "com.caldazo.dbconnection.password=sa\ncom.caldazo.dbconnection.host=localhost\n"
            + "com.caldazo.dbconnection.port=" + dbPort + "\ncom.caldazo.dbconnection.sid=plugindb\n");
        // Two contacts, so each notice arrives as two messages.
        Files.writeString(dir.resolve("contacts.properties"), "operator=operator@localhost\nadmin=admin@localhost\n");
        // Template 1 is the failure notice and template 2 the success notice, matching
        // mail.failed.template and mail.success.template.
        Files.writeString(dir.resolve("mail.properties"), "mail.smtp.host=localhost\nmail.smtp.port=" + smtpPort
            + "\nmail.from=sapmgr@localhost\n"
            + "mail.template.1.subject=${databasename} down\nmail.template.1.body=${databasename} on ${hostname}\n"
            + "mail.template.2.subject=${databasename} back\nmail.template.2.body=at ${currenttime}\n");
        // One entry lacks a class and the other names a class that does not exist.
        Files.writeString(dir.resolve("monitor-a-noclass.properties"), P + "identifier=noclass\n");
        Files.writeString(dir.resolve("monitor-b-nosuch.properties"), P + "class=no.such.Plugin\n" + P + "identifier=x\n");
        // H2 is up before the servers start, so the first checks succeed.
        h2 = startDb();
        mail = new GreenMail(new ServerSetup(smtpPort, "127.0.0.1", "smtp"));
        mail.start();
        servers = PmgtFixture.servers(root);
    }

    /**
     * The same baseDir every time, so a restarted server serves the same database files.
     */
    private static Server startDb() throws Exception {
        return Server.createTcpServer("-tcpPort", Integer.toString(dbPort), "-ifNotExists",
            "-baseDir", root.resolve("db").toString()).start();
    }

    @AfterAll
    static void down() throws Exception {
        PmgtFixture.end(servers);
        h2.stop();
        mail.stop();
        PmgtFixture.delete(root);
    }

    private static String state(final String name) throws Exception {
        // Returns the column after the name on its row, or '?' when disp lists no such row.
        final Matcher m = Pattern.compile("(?m)^" + name + " +(\\S+)").matcher(PmgtFixture.run(root, "", SHELL, "disp"));
        return m.find() ? m.group(1) : "?";
    }

    private static void await(final String name, final String state) throws Exception {
        // Polls every 300 ms for up to 40 s.
        final long end = System.currentTimeMillis() + 40000;
        while (!state.equals(state(name))) {
            assertTrue(System.currentTimeMillis() < end, name + " is not " + state);
            Thread.sleep(300);
        }
    }

    /** Polls, as waitForIncomingEmail counts one send to both contacts once. */
    private static void awaitMails(final int count) throws Exception {
        final long end = System.currentTimeMillis() + 20000;
        while (mail.getReceivedMessages().length < count) {
            assertTrue(System.currentTimeMillis() < end, "fewer than " + count + " mails");
            Thread.sleep(300);
        }
    }

    @Test
    void failingDatabaseStopsTheFrameworkOnceAndItsRecoveryStartsItAgainWithOneMailEach() throws Exception {
        assertTrue(PmgtFixture.run(root, "", SHELL, "start").contains("b STARTED"));
        // Several checks run while the database is up; none of them may send mail.
        Thread.sleep(2500);
        assertEquals("STARTED", state("a"));
        assertEquals(0, mail.getReceivedMessages().length);

        h2.stop();
        await("a", "STOPPED");
        assertEquals("STOPPED", state("b"));
        // Two messages: one failure notice sent to both contacts.
        assertTrue(mail.waitForIncomingEmail(20000, 2));
        // Waits further to show the failure is not mailed again while the outage lasts.
        Thread.sleep(2500);
        MimeMessage[] got = mail.getReceivedMessages();
        assertEquals(2, got.length, "one failure notice per contact and outage");
        assertEquals("plugindb down", got[0].getSubject());
        // ${databasename} became plugindb and ${hostname} became localhost.
        assertEquals("plugindb on localhost", ((String) got[0].getContent()).trim());

        h2 = startDb();
        await("a", "STARTED");
        await("b", "STARTED");
        // Four messages: the failure pair plus the success pair, so got[3] is a success notice.
        assertTrue(mail.waitForIncomingEmail(20000, 4));
        got = mail.getReceivedMessages();
        assertEquals("plugindb back", got[3].getSubject());
        // ${currenttime} begins with hours and minutes, such as 14:05.
        assertTrue(((String) got[3].getContent()).matches("(?s)at \\d\\d:\\d\\d .*"));
        // Autostart is still off, so the recovery itself restarted the framework.
        assertTrue(PmgtFixture.run(root, "", SHELL, "autostart").contains("Autostart is off"));
        // crash, with startup=false, stays out of that restart.
        assertEquals("STOPPED", state("crash"));

        // an outage while nothing runs, and its recovery, leave a later outage stopping the framework
        PmgtFixture.run(root, "", SHELL, "stop", "-f");
        await("a", "STOPPED");
        await("b", "STOPPED");
        h2.stop();
        // Six messages: a third failure pair for the outage while nothing runs.
        awaitMails(6);
        h2 = startDb();
        // Eight messages: the success pair for that recovery.
        awaitMails(8);
        assertTrue(PmgtFixture.run(root, "", SHELL, "start").contains("b STARTED"));
        // This outage must stop the framework again even after the idle outage and recovery.
        h2.stop();
        await("a", "STOPPED");
        await("b", "STOPPED");

        // the two broken entries gave their coded error and did not keep the good one from running
        final String log = Files.readString(root.resolve("com.caldazo.processmgmt.framework.server.log"));
        // Splitting on the code yields one more piece than there are matches, so 2 means the error
        // was logged exactly twice, once for each broken entry.
        assertEquals(2, log.split("ConfigurationHelper - 4011").length - 1, log);
    }
}
