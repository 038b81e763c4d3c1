/*
 * Builds the environment the process-management tests run in. writeConf lays down the server and
 * process property files under a root. servers launches sapmon and then sapmgr as child JVMs and
 * polls each RMI registry before going on. run drives a main class in a child JVM, and inProcess
 * runs a command in this JVM with System.in and System.out swapped. up and down bracket one shared
 * pair held in static fields, and status and await read process states through
 * FrameworkManagerProxy, which relies on the configuration that up loads under WMCROOT.
 */
package com.caldazo.processmgmt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.caldazo.bootstrap.DefaultProcessController;
import com.caldazo.processmgmt.configs.ConfigurationAccess;
import com.caldazo.processmgmt.framework.FrameworkManagerProxy;
import com.caldazo.processmgmt.process.provider.PmgtProcessProvider;
import com.caldazo.processmgmt.process.status.ProcessState;
import com.caldazo.processmgmt.process.status.Status;
import com.caldazo.processmgmt.util.ServerConfiguration;

/**
 * Test set-up: a configuration under a temporary WMCROOT (free loopback ports, restart limit 2),
 * sapmon and sapmgr as child JVMs, and helpers that run the CLI. up() also loads that
 * configuration in this JVM, so the CLI classes can run in-process.
 */
public final class PmgtFixture {

    /** The configuration root of the servers that up() starts. */
    public static Path ROOT;
    /**
     * Child JVM of the shared pair, set by up and ended by down together with sapmgr.
     */
    private static Process sapmon;
    private static Process sapmgr;

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private PmgtFixture() {
    }

    /** A process provider that sapmon starts with -pmgt.key=N (turned into -Dpmgt.key=N). */
    public static final class Provider extends PmgtProcessProvider {
        /**
         * Entry point that provider.sh runs; it hands a fresh Provider and the command-line
         * arguments to DefaultProcessController.
         */
        public static void main(final String[] args) throws Exception {
            DefaultProcessController.main(new Provider(), args);
        }
    }

    /**
     * Port 0 lets the operating system pick an unused port; the socket is closed on return so a
     * server started afterwards can bind that number.
     */
    public static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Writes conf/processes (server, processes-test, plugin/default) under root. */
    public static void writeConf(final Path root, final String managerKey) throws IOException {
        // Creating the plugin directory also creates conf/processes above it.
        final Path dir = root.resolve("conf/processes");
        Files.createDirectories(dir.resolve("plugin"));
        // Template for a long-running managed process, where %1$s is the full key prefix filled in
        // by String.format. The shell prints SAPPID[its pid] to stderr and then execs sleep 600,
        // so the pid does not change. ${IFS} expands to whitespace in sh, so the params value
        // carries no literal space.
        final String sleeper = "/bin/sh\n%1$s.params=-c echo${IFS}SAPPID[$$]>&2;exec${IFS}sleep${IFS}600\n"
            + "%1$s.host=localhost\n%1$s.group=g\n%1$s.start.pmgtprovider=false\n%1$s.start.timeout=300\n";
        final String p = "com.caldazo.process.";
        // a and b share group g, and start.sequence 1 and 2 orders them. crash appends one line to
        // root/runs on every run and exits 1, so the line count equals the number of starts. Its
        // start.startup=false keeps it out of a plain start.
        Files.writeString(dir.resolve("processes-test.properties"),
            p + "a.exec=" + String.format(sleeper, p + "a") + p + "a.start.sequence=1\n"
            + p + "b.exec=" + String.format(sleeper, p + "b") + p + "b.start.sequence=2\n"
            + p + "crash.exec=/bin/sh\n" + p + "crash.params=-c echo${IFS}x>>" + root.resolve("runs") + ";exit${IFS}1\n"
            + p + "crash.host=localhost\n" + p + "crash.start.startup=false\n"
            + p + "crash.start.pmgtprovider=false\n" + p + "crash.start.timeout=5000\n");
        // provider.sh prints its pid like the sleepers, then execs a JVM running Provider. ${1#-}
        // strips the leading dash from the first argument, so -pmgt.key=N becomes -Dpmgt.key=N.
        // The class name is single-quoted because a nested class name contains $, which the shell
        // would otherwise expand.
        final Path prov = root.resolve("provider.sh");
        Files.writeString(prov, "#!/bin/sh\necho \"SAPPID[$$]\" >&2\nexec " + System.getProperty("java.home")
            + "/bin/java -cp " + System.getProperty("java.class.path") + " -D${1#-} -Dapplication.name=prov -DWMCROOT="
            + root + " '" + Provider.class.getName() + "'\n");
        // The script must be executable because prov.exec names it directly.
        prov.toFile().setExecutable(true);
        Files.writeString(dir.resolve("processes-prov.properties"), p + "prov.exec=" + prov + "\n"
            + p + "prov.host=localhost\n" + p + "prov.start.startup=false\n");
        // Plug-ins are off here; PluginManagerJobsTest overwrites this file after calling
        // writeConf.
        Files.writeString(dir.resolve("plugin/default.properties"), "com.caldazo.process.plugin.enabled=false\n");
        // An existing server.properties is kept, so a caller can write its own first and still get
        // the process files; the wrong-key test relies on this.
        if (Files.exists(dir.resolve("server.properties"))) {
            return;
        }
        // Each server gets its own fresh port. managerKey becomes sapmgr.key, which differs
        // between the shared root and the wrong-key root. restart.limit=2 is what the crash test
        // counts against.
        Files.writeString(dir.resolve("server.properties"), String.join("\n",
            "sapmgr.framework.key=t", "sapmgr.server.host=localhost",
            "sapmgr.server.port=" + freePort(), "sapmgr.wait.max=20000", "sapmgr.key=" + managerKey,
            "sapmgr.autostart.period=500", "sapmon.server.port=" + freePort(), "sapmon.envp=PMGT_TEST=1",
            "sapmon.signal.cmd=kill -[signal] [pid]", "sapmon.signal.list=TERM HUP KILL",
            "sapmon.halt.timeout=200", "sapmon.stop.timeout=2000", "sapmon.pidfile.dir=" + root.resolve("pid"),
            "sapmon.pidfile.suffix=lck", "sapmon.restart.limit=2", "sapmon.restart.timeout=300",
            "sapmon.key=k2", ""));
    }

    /**
     * Writes the configuration under a new ROOT, loads it in this JVM, starts sapmon and sapmgr
     * (once) and waits until both registries answer.
     */
    public static synchronized void up() throws Exception {
        // Later calls return at once, so every test class in the JVM shares one pair.
        if (sapmgr != null) {
            return;
        }
        ROOT = Files.createTempDirectory("pmgt");
        // k1 is the manager key of the shared pair.
        writeConf(ROOT, "k1");
        // Both getters are called while WMCROOT names ROOT and their results are dropped. The
        // property is restored afterwards.
        underRoot(ROOT, () -> {
            ServerConfiguration.getServerConfiguration();
            return ConfigurationAccess.getConfigurationAccess();
        });
        final Process[] servers = servers(ROOT);
        sapmon = servers[0];
        sapmgr = servers[1];
    }

    /** Runs the call with the system property WMCROOT set to root, then sets it back. */
    public static <T> T underRoot(final Path root, final java.util.concurrent.Callable<T> call) throws Exception {
        // The previous value is restored even when call throws. An absent property is cleared
        // rather than set, since System.setProperty rejects a null value.
        final String old = System.getProperty("WMCROOT");
        System.setProperty("WMCROOT", root.toString());
        try {
            return call.call();
        } finally {
            if (old == null) {
                System.clearProperty("WMCROOT");
            } else {
                System.setProperty("WMCROOT", old);
            }
        }
    }

    /** Starts sapmon and sapmgr with the configuration under root; waits until both answer. */
    public static Process[] servers(final Path root) throws Exception {
        final java.util.Properties conf = new java.util.Properties();
        // The ports are read from the same file the servers themselves will read.
        try (InputStream in = Files.newInputStream(root.resolve("conf/processes/server.properties"))) {
            conf.load(in);
        }
        // sapmgr is launched only after sapmon's registry lists a binding.
        final Process sapmon = java(root, "com.caldazo.processmgmt.process.manager.server.ServiceStarter");
        awaitRegistry(Integer.parseInt(conf.getProperty("sapmon.server.port")));
        final Process sapmgr = java(root, "com.caldazo.processmgmt.framework.server.ServiceStarter");
        awaitRegistry(Integer.parseInt(conf.getProperty("sapmgr.server.port")));
        // Index 0 is sapmon and index 1 is sapmgr; callers rely on this order.
        return new Process[] {sapmon, sapmgr};
    }

    /** Ends these processes and their children. */
    public static void end(final Process... processes) {
        for (final Process p : processes) {
            if (p != null) {
                // Descendants are ended before the parent, while the parent link still finds them.
                // destroyForcibly does not wait for exit.
                p.descendants().forEach(ProcessHandle::destroyForcibly);
                p.destroyForcibly();
            }
        }
    }

    /**
     * The server counts as up once its registry lists at least one name. Exceptions, such as
     * nothing listening yet, are retried every 200 ms until 30 s have passed, then rethrown
     * wrapped with the port.
     */
    private static void awaitRegistry(final int port) throws InterruptedException {
        final long end = System.currentTimeMillis() + 30000;
        while (true) {
            try {
                if (LocateRegistry.getRegistry("localhost", port).list().length > 0) {
                    return;
                }
            } catch (final Exception e) {
                if (System.currentTimeMillis() > end) {
                    throw new IllegalStateException("no registry on " + port, e);
                }
            }
            Thread.sleep(200);
        }
    }

    /** A child JVM with this classpath and WMCROOT=root; its output goes to root/<package>.log. */
    public static Process java(final Path root, final String main, final String... args) throws IOException {
        // application.name is the simple class name, and the log file is named after the package.
        // So sapmon logs to root/com.caldazo.processmgmt.process.manager.server.log and sapmgr to
        // root/com.caldazo.processmgmt.framework.server.log, the file PluginManagerJobsTest reads.
        final List<String> cmd = new ArrayList<>(Arrays.asList(
            System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            "-DWMCROOT=" + root, "-Dapplication.name=" + main.substring(main.lastIndexOf('.') + 1), main));
        cmd.addAll(Arrays.asList(args));
        // Stdout and stderr both go to the log file, so no pipe to this JVM has to be drained.
        return new ProcessBuilder(cmd).redirectErrorStream(true)
            .redirectOutput(root.resolve(main.substring(0, main.lastIndexOf('.')) + ".log").toFile()).start();
    }

    /** Runs a main class in a child JVM with that input; gives its output (stdout and stderr). */
    public static String run(final Path root, final String input, final String main, final String... args)
            throws Exception {
        // Unlike java(), no application.name is set and output comes back through a pipe.
        final List<String> cmd = new ArrayList<>(Arrays.asList(
            System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            "-DWMCROOT=" + root, main));
        cmd.addAll(Arrays.asList(args));
        final Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Closing stdin after writing gives the child end of input, so a shell reading it stops
        // after the last line.
        try (OutputStream in = p.getOutputStream()) {
            in.write(input.getBytes(StandardCharsets.UTF_8));
        }
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Output is drained on its own thread, so the child cannot block on a full pipe while
        // waitFor runs.
        final Thread reader = new Thread(() -> {
            try (InputStream s = p.getInputStream()) {
                s.transferTo(out);
            } catch (final IOException e) {
                // ends with the process
            }
        });
        reader.start();
        // A child still running after 60 s is killed, and whatever it printed up to then is still
        // returned.
        if (!p.waitFor(60, TimeUnit.SECONDS)) {
            p.destroyForcibly();
        }
        // The reader gets at most 5 s more to finish copying once the child has ended.
        reader.join(5000);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Runs a command in this JVM with that input; gives what it printed on System.out. */
    public static String inProcess(final String input, final Runnable command) {
        // The streams are process-wide, so output from other threads during the command lands in
        // buffer too. Both streams are put back even when the command throws.
        final PrintStream out = System.out;
        final InputStream in = System.in;
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
        try {
            command.run();
        } finally {
            System.setOut(out);
            System.setIn(in);
        }
        return buffer.toString();
    }

    /**
     * Asks sapmgr, through the proxy, for the status of one named process.
     */
    public static Status status(final String name) throws ProcessManagementException {
        return FrameworkManagerProxy.getFrameworkManagerProxy().getStatus(name);
    }

    /** Waits until the process is in that state; gives its status. */
    public static Status await(final String name, final ProcessState state) throws Exception {
        // Polls every 100 ms for up to 20 s and fails with the last state seen. The first query
        // happens before any sleep, so a process already in that state returns at once.
        final long end = System.currentTimeMillis() + 20000;
        Status s = status(name);
        while (s.getState() != state) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(name + " is " + s.getState() + ", not " + state);
            }
            Thread.sleep(100);
            s = status(name);
        }
        return s;
    }

    /** Ends what is left: the children of sapmon, then both servers; removes ROOT. */
    public static synchronized void down() throws IOException {
        // sapmgr is ended first, then sapmon with its descendants, which include the managed
        // processes.
        end(sapmgr, sapmon);
        delete(ROOT);
    }

    public static void delete(final Path dir) throws IOException {
        // Reverse order puts children before their parent directory, so each directory is already
        // empty when it is deleted. A failed delete is ignored because File.delete only returns
        // false.
        try (java.util.stream.Stream<Path> files = Files.walk(dir)) {
            files.sorted(java.util.Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }
}
