package com.caldazo.processmgmt.process.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.caldazo.processmgmt.PmgtFixture;
import com.caldazo.processmgmt.process.io.ProcessReader;
import com.caldazo.processmgmt.process.io.ProcessReaderManager;

/**
 * Rules the monitor rests on: the pid taken from the child's first stderr line, sapmon's
 * refusal to start over a lock file left behind, and the end of a server whose start fails.
 */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class MonitorRulesTest {

    private static long pidFrom(final String firstLine) throws Exception {
        final long[] pid = {-1};
        final PidManager manager = new PidManager() {
            public void setPid(final long p) {
                pid[0] = p;
            }

            public long getPid() {
                return pid[0];
            }

            public String getName() {
                return "t";
            }
        };
        final Process p = new ProcessBuilder("/bin/sh", "-c", "echo '" + firstLine + "' >&2; echo '[7] later' >&2").start();
        final ProcessReaderManager readers = new ProcessReaderManager(new ProcessReader[] {new ErrReader(p, "t", manager)});
        readers.start();
        p.waitFor();
        readers.stop();
        return pid[0];
    }

    @Test
    void pidComesOnlyFromAFirstLineInEitherForm() throws Exception {
        assertEquals(42, pidFrom("[42] starting"));
        assertEquals(43, pidFrom("SAPPID[43] starting"));
        assertEquals(-1, pidFrom("pid 44"));
        assertEquals(-1, pidFrom("SAPPID[x]"));
    }

    @Test
    void sapmonRefusesToStartOverALeftLockFile() throws Exception {
        final Path root = Files.createTempDirectory("stale");
        PmgtFixture.writeConf(root, "k1");
        Files.createDirectories(root.resolve("pid"));
        Files.writeString(root.resolve("pid/a~t.lck"), "123");
        final Process sapmon = PmgtFixture.java(root, "com.caldazo.processmgmt.process.manager.server.ServiceStarter");
        assertTrue(sapmon.waitFor(30, TimeUnit.SECONDS));
        assertEquals(1, sapmon.exitValue());
        PmgtFixture.delete(root);
    }

    @Test
    void serverWhoseStartFailsEndsWithStatusOneAndOneTrace() throws Exception {
        final Path root = Files.createTempDirectory("otherhost");
        PmgtFixture.writeConf(root, "k1");
        final Path conf = root.resolve("conf/processes/server.properties");
        Files.writeString(conf, Files.readString(conf).replace("sapmgr.server.host=localhost", "sapmgr.server.host=192.0.2.1"));
        final Process sapmgr = PmgtFixture.java(root, "com.caldazo.processmgmt.framework.server.ServiceStarter");
        try {
            assertTrue(sapmgr.waitFor(30, TimeUnit.SECONDS));
            assertEquals(1, sapmgr.exitValue());
            final String log = Files.readString(root.resolve("com.caldazo.processmgmt.framework.server.log"));
            assertEquals(1, log.split("FrameworkManagerServer.checkHost", -1).length - 1, log);
            assertFalse(log.contains("NullPointerException"), log);
        } finally {
            PmgtFixture.end(sapmgr);
        }
        PmgtFixture.delete(root);
    }
}
