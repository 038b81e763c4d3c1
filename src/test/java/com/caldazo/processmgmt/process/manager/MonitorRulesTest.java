/*
 * Tests three monitor rules and two MonitorManager behaviours. pidFrom runs a shell child that
 * writes a chosen first line and then a "[7] later" line to stderr, reads them through an
 * ErrReader run by a ProcessReaderManager, and returns whatever pid the reader gave a local
 * PidManager. Two tests launch separate JVMs through PmgtFixture on a temporary configuration root
 * and check their exit status and log. The last two tests share one MonitorManager in this JVM,
 * built lazily by manager() and shut down once in endManager, and each ends by stopping process
 * "a" and waiting for its removal, so the next test finds it absent.
 */
package com.caldazo.processmgmt.process.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.caldazo.processmgmt.AlreadyStartedException;
import com.caldazo.processmgmt.PmgtFixture;
import com.caldazo.processmgmt.configs.ConfigurationAccess;
import com.caldazo.processmgmt.configs.ProcessConfiguration;
import com.caldazo.processmgmt.process.io.ProcessReader;
import com.caldazo.processmgmt.process.io.ProcessReaderManager;
import com.caldazo.processmgmt.process.status.ProcessState;
import com.caldazo.processmgmt.process.status.Status;
import com.caldazo.processmgmt.process.status.session.StatusListenerRemote;
import com.caldazo.processmgmt.process.status.session.StatusSessionRemote;
import com.caldazo.processmgmt.util.ServerConfiguration;

/**
 * Rules the monitor rests on: the pid taken from the child's first stderr line, sapmon's
 * refusal to start over a lock file left behind, and the end of a server whose start fails.
 */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class MonitorRulesTest {

    /**
     * Returns the pid the ErrReader records for a child whose first stderr line is firstLine, or
     * -1 when it records none; the second line would give 7, so a result of 7 would show the
     * reader parsing past the first line.
     */
    private static long pidFrom(final String firstLine) throws Exception {
        // One-element array so the anonymous PidManager can store a value that this method reads
        // after the readers stop; -1 stays when setPid is never called.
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
        // firstLine is placed inside single quotes in the shell command; none of the test values
        // holds a quote.
        final Process p = new ProcessBuilder("/bin/sh", "-c", "echo '" + firstLine + "' >&2; echo '[7] later' >&2").start();
        final ProcessReaderManager readers = new ProcessReaderManager(new ProcessReader[] {new ErrReader(p, "t", manager)});
        // The readers start before waitFor so the child's stderr is read while it runs, and they
        // are stopped only after the child has exited.
        readers.start();
        p.waitFor();
        readers.stop();
        return pid[0];
    }

    @Test
    void pidComesOnlyFromAFirstLineInEitherForm() throws Exception {
        // Both the bare "[n]" form and the "SAPPID[n]" form give n; a line without brackets, or
        // with a non-number inside them, gives no pid, so the result stays -1.
        assertEquals(42, pidFrom("[42] starting"));
        assertEquals(43, pidFrom("SAPPID[43] starting"));
        assertEquals(-1, pidFrom("pid 44"));
        assertEquals(-1, pidFrom("SAPPID[x]"));
    }

    @Test
    void sapmonRefusesToStartOverALeftLockFile() throws Exception {
        // writeConf lays out a configuration for "k1" under a fresh root, and pid/a~t.lck holding
        // 123 acts as the lock file of an earlier run.
        final Path root = Files.createTempDirectory("stale");
        PmgtFixture.writeConf(root, "k1");
        Files.createDirectories(root.resolve("pid"));
        Files.writeString(root.resolve("pid/a~t.lck"), "123");
        final Process sapmon = PmgtFixture.java(root, "com.caldazo.processmgmt.process.manager.server.ServiceStarter");
        // waitFor with a timeout returns false if sapmon is still running after 30 s, so a monitor
        // that ignored the lock fails the test here instead of hanging it; exit value 1 is the
        // refusal.
        assertTrue(sapmon.waitFor(30, TimeUnit.SECONDS));
        assertEquals(1, sapmon.exitValue());
        PmgtFixture.delete(root);
    }

    @Test
    void serverWhoseStartFailsEndsWithStatusOneAndOneTrace() throws Exception {
        final Path root = Files.createTempDirectory("otherhost");
        PmgtFixture.writeConf(root, "k1");
        final Path conf = root.resolve("conf/processes/server.properties");
        // The host key in server.properties is rewritten from localhost to another address, so the
        // server's start fails.
        Files.writeString(conf, Files.readString(conf).replace("sapmgr.server.host=localhost", "sapmgr.server.host=192.0.2.1"));
        final Process sapmgr = PmgtFixture.java(root, "com.caldazo.processmgmt.framework.server.ServiceStarter");
        try {
            assertTrue(sapmgr.waitFor(30, TimeUnit.SECONDS));
            assertEquals(1, sapmgr.exitValue());
            final String log = Files.readString(root.resolve("com.caldazo.processmgmt.framework.server.log"));
            // split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
            // exact number of occurrences, even when the log ends with the text; for example, "x
            // checkHost y checkHost" splits into 3 pieces, which gives 2. The log is passed as the
            // failure message.
            assertEquals(1, log.split("FrameworkManagerServer.checkHost", -1).length - 1, log);
            assertFalse(log.contains("NullPointerException"), log);
        } finally {
            // end runs even when an assertion fails, so a server that did not exit within 30 s is
            // not left running.
            PmgtFixture.end(sapmgr);
        }
        PmgtFixture.delete(root);
    }

    /**
     * Set together with manager by manager() on first use, and deleted in endManager.
     */
    private static Path monitorRoot;

    private static MonitorManager manager;

    /** A MonitorManager in this JVM on its own configuration; events go nowhere. */
    private static synchronized MonitorManager manager() throws Exception {
        // The method is synchronized on the class, so the manager is built once even if tests call
        // this at the same time; every later call returns the same instance.
        if (manager == null) {
            monitorRoot = Files.createTempDirectory("monitors");
            PmgtFixture.writeConf(monitorRoot, "k1");
            // A StatusSessionRemote whose three methods do nothing, so the status events the
            // manager sends are dropped.
            final StatusSessionRemote none = new StatusSessionRemote() {
                public void onStatus(final Status status) {
                }

                public void subscribe(final StatusListenerRemote client) {
                }

                public void unsubscribe(final StatusListenerRemote client) {
                }
            };
            // underRoot runs the supplier with monitorRoot in effect; the two configuration
            // getters are called inside it, before the MonitorManager constructor, so they run
            // under that root.
            manager = PmgtFixture.underRoot(monitorRoot, () -> {
                ServerConfiguration.getServerConfiguration();
                ConfigurationAccess.getConfigurationAccess();
                return new MonitorManager(none);
            });
        }
        return manager;
    }

    @AfterAll
    static void endManager() throws Exception {
        // Cleanup happens only if a test created the manager, since monitorRoot is made at the
        // same time.
        if (manager != null) {
            manager.shutdown();
            PmgtFixture.delete(monitorRoot);
        }
    }

    /**
     * Finds the process configuration whose external name equals name by a linear scan over the
     * raw-typed collection; an unknown name fails the test with an AssertionError carrying the
     * name.
     */
    private static ProcessConfiguration config(final String name) {
        for (Iterator it = ConfigurationAccess.getConfigurationAccess().getProcessConfigurations().iterator(); it.hasNext();) {
            final ProcessConfiguration c = (ProcessConfiguration) it.next();
            if (c.getExternalName().equals(name)) {
                return c;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Stops the process and polls getStatus every 20 ms until it returns null, which the tests
     * take as removal, failing after 20 s; callers use it so that the next start of the same
     * process begins from no entry.
     */
    private static void stopAndAwaitRemoval(final MonitorManager m, final String name) throws Exception {
        m.stopProcess(name);
        final long end = System.currentTimeMillis() + 20000;
        while (m.getStatus(name) != null) {
            assertTrue(System.currentTimeMillis() < end, name + " was not removed");
            Thread.sleep(20);
        }
    }

    /**
     * Live threads whose names start with "Timer-", the default name java.util.Timer gives its
     * thread.
     */
    private static Set<Thread> timerThreads() {
        return Thread.getAllStackTraces().keySet().stream()
            .filter(t -> t.isAlive() && t.getName().startsWith("Timer-")).collect(Collectors.toSet());
    }

    @Test
    void startTimeoutTimerLeavesNoThreadBehind() throws Exception {
        final MonitorManager m = manager();
        final ProcessConfiguration a = config("a");
        // Timer threads already alive are kept as a baseline, so threads started elsewhere do not
        // count.
        final Set<Thread> before = timerThreads();
        m.startProcess(a);
        final long end = System.currentTimeMillis() + 10000;
        // Polls every 50 ms, for at most 10 s, until the state is STARTED.
        while (m.getStatus(a.getName()).getState() != ProcessState.STARTED) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        // The extra 300 ms gives a timer that is cancelled on start time for its thread to end
        // before the second snapshot.
        Thread.sleep(300);
        final Set<Thread> left = timerThreads();
        left.removeAll(before);
        try {
            // Any new timer thread fails the test; the finally block still stops the process so
            // later tests can start it.
            assertEquals(Set.of(), left);
        } finally {
            stopAndAwaitRemoval(m, a.getName());
        }
    }

    @Test
    void concurrentStartsOfOneProcessAcceptExactlyOne() throws Exception {
        final MonitorManager m = manager();
        final ProcessConfiguration a = config("a");
        // 40 rounds of 8 threads released together by one latch make a race between starts likely
        // to show.
        for (int round = 0; round < 40; round++) {
            final CountDownLatch go = new CountDownLatch(1);
            final AtomicInteger accepted = new AtomicInteger();
            final Thread[] starters = new Thread[8];
            for (int i = 0; i < starters.length; i++) {
                starters[i] = new Thread(() -> {
                    try {
                        // Each thread blocks on go, so all of them call startProcess at about the
                        // same moment once countDown runs.
                        go.await();
                        m.startProcess(a);
                        // Counted only when startProcess returns normally; AlreadyStartedException
                        // means this start lost the race.
                        accepted.incrementAndGet();
                    } catch (final AlreadyStartedException | InterruptedException e) {
                        // refused: already started
                    }
                });
                starters[i].start();
            }
            go.countDown();
            for (final Thread t : starters) {
                t.join();
            }
            // Exactly one of the 8 starts must be accepted in each round; the round number goes
            // into the message.
            assertEquals(1, accepted.get(), "round " + round);
            Thread.sleep(100);
            // The process is stopped and removed, so the next round again starts from no entry.
            stopAndAwaitRemoval(m, a.getName());
        }
    }
}
