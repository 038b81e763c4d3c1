/*
 * Exercises the framework CLI against running servers. Commands go either through
 * FrameworkCommandShell in a child JVM via PmgtFixture.run, or through FrameworkCommand objects
 * run in this JVM via cmd and inProcess. Outcomes are checked by polling process status through
 * sapmgr. Tests that touch processes use the shared pair from PmgtFixture.up and the processes a,
 * b, crash and prov, so state carries over between tests; the shutdown test builds its own pair
 * under a separate root.
 */
package com.caldazo.processmgmt.framework.cli;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.caldazo.processmgmt.PmgtFixture;
import com.caldazo.processmgmt.framework.FrameworkManagerProxy;
import com.caldazo.processmgmt.process.status.ProcessState;
import com.caldazo.processmgmt.process.status.Status;
import com.caldazo.processmgmt.util.cli.CommandShell;

/**
 * The jobs of process management, run against sapmon and sapmgr in child JVMs on free loopback
 * ports: the shell (one-shot and interactive), the single-command classes, restart up to the
 * limit, autostart, a wrong key, and the two shutdown commands (on a pair of their own). Each test
 * first brings the processes it uses into the state it needs.
 */
@Timeout(value = 120, unit = TimeUnit.SECONDS)
class ProcessManagementJobsTest {

    /**
     * Class name handed to the child JVM as its main class.
     */
    private static final String SHELL = FrameworkCommandShell.class.getName();

    /**
     * Lets a command constructor that declares checked exceptions be used in a lambda.
     */
    interface Cmd {
        FrameworkCommand make() throws Exception;
    }

    private static String cmd(final String input, final Cmd c) throws Exception {
        // The command is constructed before inProcess swaps the streams, so only its run sees the
        // given input.
        final FrameworkCommand command = c.make();
        return PmgtFixture.inProcess(input, command);
    }

    @BeforeAll
    static void up() throws Exception {
        PmgtFixture.up();
    }

    @AfterAll
    static void down() throws Exception {
        PmgtFixture.down();
    }

    @Test
    void serversStartAndTheShellStartsTheFrameworkInSequence() throws Exception {
        // A forced stop first, so the check starts from STOPPED whatever earlier tests left
        // running.
        PmgtFixture.run(PmgtFixture.ROOT, "", SHELL, "stop", "-f");
        PmgtFixture.await("a", ProcessState.STOPPED);
        PmgtFixture.await("b", ProcessState.STOPPED);
        final String disp = PmgtFixture.run(PmgtFixture.ROOT, "", SHELL, "disp", "-l");
        // A stopped process shows '-' in the column before its host, followed by its group g.
        assertTrue(disp.matches("(?s).*a +STOPPED +- +localhost +g .*"), disp);

        final String start = PmgtFixture.run(PmgtFixture.ROOT, "", SHELL, "start");
        assertTrue(start.contains("b STARTED"), start);
        // start.sequence: b is started once a is STARTED
        assertTrue(PmgtFixture.status("b").getStartTime() >= PmgtFixture.status("a").getStateTime());
        // crash has start.startup=false, so a plain start leaves it STOPPED.
        assertEquals(ProcessState.STOPPED, PmgtFixture.status("crash").getState());
        final String group = PmgtFixture.run(PmgtFixture.ROOT, "", SHELL, "disp", "-l", "g");
        // Filtering by group g lists only a and b. A started row ends with a number, the pid that
        // the shutdown test also parses.
        assertTrue(group.matches("(?s).*b +STARTED .* \\d+ *\n.*"), group);
        assertFalse(group.contains("crash"), group);
    }

    @Test
    void interactiveShell() throws Exception {
        // One shell session runs the lines in order, and quit ends it. Entries are numbered from
        // 0, so history, the sixth line, shows as '5: history'.
        final String out = PmgtFixture.run(PmgtFixture.ROOT, "start a\nstop -f b\ndisp b\nautostart\nkill\nhistory\nquit\n", SHELL);
        assertTrue(out.contains("sap> "), out);
        assertTrue(out.matches("(?s).*b +STOPP.*"), out);
        assertTrue(out.contains("Autostart is off"), out);
        assertTrue(out.contains("5: history"), out);
        // a was started by the first line and nothing in the session stops it.
        assertEquals(ProcessState.STARTED, PmgtFixture.status("a").getState());
        // kill is refused in one-shot mode
        assertTrue(PmgtFixture.run(PmgtFixture.ROOT, "", SHELL, "kill", "-f", "a").contains("Invalid command 'kill'"));
    }

    @Test
    void historyListsTheLastTwentyLinesOldestFirstWithTheirNumbers() {
        // Entries are numbered from 0, so line i is entry i and history is entry 22. Keeping the
        // last 20 of the 23 entries lists entries 3 to 22 in order.
        final StringBuilder input = new StringBuilder();
        for (int i = 0; i < 22; i++) {
            input.append("line").append(i).append('\n');
        }
        // No servers are involved: CommandShell runs in this JVM on the given input.
        final String out = PmgtFixture.inProcess(input + "history\n", () -> new CommandShell().run());
        final Matcher m = Pattern.compile("(?m)^(\\d+): (\\S+)$").matcher(out);
        for (int i = 3; i < 22; i++) {
            assertTrue(m.find() && m.group().equals(i + ": line" + i), out);
        }
        assertTrue(m.find() && m.group().equals("22: history"), out);
    }

    @Test
    void singleCommands() throws Exception {
        // a and b are started one at a time by command objects run in this JVM.
        cmd("", () -> new StartCommand(new String[] {"a"}));
        cmd("", () -> new StartCommand(new String[] {"b"}));
        final String pidB = PmgtFixture.await("b", ProcessState.STARTED).getPid();
        // The long status listing includes the pid.
        assertTrue(cmd("", () -> new StatusCommand(new String[] {"-l", "b"})).contains(pidB));

        // hup ends sleep, so sapmon restarts it under a new pid
        final String pidA = PmgtFixture.await("a", ProcessState.STARTED).getPid();
        cmd("", () -> new HupCommand(new String[] {"a"}));
        awaitNewPid("a", pidA);

        // kill asks first: "n" keeps the process, -f does not ask
        final String pidA2 = PmgtFixture.await("a", ProcessState.STARTED).getPid();
        // The 'n' answers the confirmation prompt, so nothing is killed.
        assertTrue(cmd("n\n", () -> new KillCommand(new String[] {"a"})).contains("(y/n)?"));
        // Gives sapmon time to act before checking that the pid is unchanged.
        Thread.sleep(500);
        assertEquals(pidA2, PmgtFixture.status("a").getPid());
        assertFalse(cmd("", () -> new KillCommand(new String[] {"-f", "a"})).contains("(y/n)?"));
        awaitNewPid("a", pidA2);

        // Stopping by the group name g ends both a and b.
        cmd("", () -> new StopCommand(new String[] {"-f", "g"}));
        PmgtFixture.await("a", ProcessState.STOPPED);
        PmgtFixture.await("b", ProcessState.STOPPED);
    }

    /**
     * A restart shows as STARTED under a pid other than old. It polls every 100 ms for up to 20 s,
     * and each round queries status twice, so pid and state may come from different reads.
     */
    private static void awaitNewPid(final String name, final String old) throws Exception {
        final long end = System.currentTimeMillis() + 20000;
        while (old.equals(PmgtFixture.status(name).getPid())
                || PmgtFixture.status(name).getState() != ProcessState.STARTED) {
            assertTrue(System.currentTimeMillis() < end, name + " was not restarted");
            Thread.sleep(100);
        }
    }

    @Test
    void providerReportsItsStatesToSapmon() throws Exception {
        // prov comes from processes-prov.properties with startup=false, so only this explicit
        // start runs it.
        cmd("", () -> new StartCommand(new String[] {"prov"}));
        assertTrue(PmgtFixture.await("prov", ProcessState.STARTED).getPid().matches("\\d+"));
        cmd("", () -> new StopCommand(new String[] {"prov"}));
        PmgtFixture.await("prov", ProcessState.STOPPED);
    }

    @Test
    void failedProcessIsRestartedUpToTheLimitThenFailed() throws Exception {
        cmd("", () -> new StartCommand(new String[] {"crash"}));
        // crash exits 1 on every run, so it ends FAILED once the restart limit is reached.
        PmgtFixture.await("crash", ProcessState.FAILED);
        // sapmon.restart.limit=2: the first failure restarts, the second one is FAILED
        assertEquals(2, Files.readAllLines(PmgtFixture.ROOT.resolve("runs")).size());
    }

    @Test
    void autostartRestartsStoppedProcesses() throws Exception {
        // Stops a and b first, so autostart has something to restart.
        cmd("", () -> new StopCommand(new String[] {"-f", "g"}));
        PmgtFixture.await("a", ProcessState.STOPPED);
        PmgtFixture.await("b", ProcessState.STOPPED);
        // The length check holds for any output; the real check is the proxy query on the next
        // line.
        assertTrue(cmd("", () -> new AutostartCommand(new String[] {"on"})).length() >= 0);
        assertTrue(FrameworkManagerProxy.getFrameworkManagerProxy().getAutostart());
        // With sapmgr.autostart.period=500, the stopped processes come back within the await
        // deadline.
        PmgtFixture.await("b", ProcessState.STARTED);
        PmgtFixture.await("a", ProcessState.STARTED);
        // Switched off again so that forced stops in later tests stay stopped.
        cmd("", () -> new AutostartCommand(new String[] {"off"}));
        assertFalse(FrameworkManagerProxy.getFrameworkManagerProxy().getAutostart());
    }

    @Test
    void clientWithTheWrongKeyIsRefused() throws Exception {
        cmd("", () -> new StartCommand(new String[] {"a"}));
        PmgtFixture.await("a", ProcessState.STARTED);
        // The wrong root sits inside ROOT, so PmgtFixture.down removes it too.
        final Path wrong = Files.createTempDirectory(PmgtFixture.ROOT, "wrong");
        Files.createDirectories(wrong.resolve("conf/processes"));
        // The copied server.properties keeps the same ports but changes the manager key. It is
        // written before writeConf, which then keeps it.
        Files.writeString(wrong.resolve("conf/processes/server.properties"),
            Files.readString(PmgtFixture.ROOT.resolve("conf/processes/server.properties"))
                .replace("sapmgr.key=k1", "sapmgr.key=guess"));
        PmgtFixture.writeConf(wrong, "guess");
        final String out = PmgtFixture.run(wrong, "", SHELL, "stop", "-f");
        assertTrue(out.contains("Access denied"), out);
        // a still being STARTED shows that the refused stop had no effect.
        assertEquals(ProcessState.STARTED, PmgtFixture.status("a").getState());
    }

    @Test
    void stopServerCommandsEndSapmgrThenSapmonAndItsChildren() throws Exception {
        // An own root and pair, so shutting servers down leaves the shared pair running.
        final Path root = Files.createTempDirectory("stopservers");
        PmgtFixture.writeConf(root, "k1");
        final Process[] servers = PmgtFixture.servers(root);
        try {
            PmgtFixture.run(root, "", SHELL, "start", "a");
            // The pid is the last number on a's row in the long listing.
            final Matcher m = Pattern.compile("(?m)^a +STARTED .* (\\d+) *$")
                .matcher(PmgtFixture.run(root, "", SHELL, "disp", "-l", "a"));
            assertTrue(m.find());
            final long pid = Long.parseLong(m.group(1));
            // The framework StopServerCommand from this package ends sapmgr only.
            PmgtFixture.run(root, "", StopServerCommand.class.getName());
            assertTrue(servers[1].waitFor(20, TimeUnit.SECONDS));
            assertTrue(ProcessHandle.of(pid).isPresent(), "managed processes keep running");

            // The manager-side StopServerCommand asks for confirmation, and the 'y' confirms it.
            final String out = PmgtFixture.run(root, "y\n",
                com.caldazo.processmgmt.process.manager.cli.StopServerCommand.class.getName());
            assertTrue(out.contains("(y/n)?"), out);
            assertTrue(servers[0].waitFor(20, TimeUnit.SECONDS));
            // Passes whether the pid is gone or still present but no longer alive.
            assertNotEquals(Boolean.TRUE, ProcessHandle.of(pid).map(ProcessHandle::isAlive).orElse(false));
        } finally {
            PmgtFixture.end(servers);
            PmgtFixture.delete(root);
        }
    }

    @Test
    void statusUpdateAfterAFailedQueryIsPrinted() throws Exception {
        // The query for an unknown name fails first; the same command object is then given a
        // status update.
        final StatusCommand disp = new StatusCommand(new String[] {"nosuch"});
        PmgtFixture.inProcess("", disp);
        final Status a = PmgtFixture.status("a");
        // The update for a is printed even after that failed query.
        final String out = PmgtFixture.inProcess("", () -> disp.onStatus(a));
        assertTrue(out.startsWith("a "), out);
    }

    @Test
    void shellEndsQuietlyWhenReadingInputFails() {
        final InputStream in = System.in;
        // Every read throws, so the shell's first input read fails.
        System.setIn(new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("broken input");
            }
        });
        try {
            // The method reference creates the shell at once; only its run is checked for not
            // throwing.
            assertDoesNotThrow(new CommandShell()::run);
        } finally {
            System.setIn(in);
        }
    }
}
