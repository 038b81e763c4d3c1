/*
 * Tests Profiler by writing common.properties into a temp WMCROOT and setting application.name.
 * reset() clears Profiler's private initialized and profilerActive flags through reflection, so
 * the next Profiler.get reads that configuration again. Profile lines land in
 * prof/<app>/<app>-profiler.txt under the configured directory. After each test, restore() removes
 * the logger's appenders, clears the flags again, sets SEPARATOR back and restores both system
 * properties.
 */
package com.ibm.sa.cem.common.util.profiler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The profiler with profiler.active=true, configured in a WMCROOT of its own.
 */
class ProfilerTest {

    private static final String APP = "h6prof";

    @TempDir
    Path root;

    private String wmcroot;

    private String app;

    @BeforeEach
    void configure() throws Exception {
        final Path conf = Files.createDirectories(root.resolve("conf/service/cem"));
        // A 1KB log size makes rollover happen within a few lines, and the ';' separator is what
        // the line patterns below expect.
        Files.write(conf.resolve("common.properties"), List.of(
                "profiler.active=true",
                "profiler.directory=" + root.resolve("prof"),
                "profiler.logsize=1KB",
                "profiler.separator=;"));
        // setProperty returns the earlier value, kept for restore(); null means the property was
        // unset.
        wmcroot = System.setProperty("WMCROOT", root.toString());
        app = System.setProperty("application.name", APP);
        // Without additivity the profile lines are not passed on to the parent loggers.
        Logger.getLogger(APP + "-profiler").setAdditivity(false);
        reset();
    }

    @AfterEach
    void restore() throws Exception {
        Logger.getLogger(APP + "-profiler").removeAllAppenders();
        reset();
        // SEPARATOR is static and picks up the ';' from this configuration, so it is set back by
        // hand for later tests.
        Profiler.SEPARATOR = "|";
        restore("WMCROOT", wmcroot);
        restore("application.name", app);
    }

    @Test
    void flushWritesOneLinePerCallUnderTheDirectory() throws Exception {
        final Profiler p = Profiler.get("query", "arg1");
        // Each flush writes one line. The first carries the results "done", and the second shows
        // the invocation count of 1.
        p.flush("done");
        p.flush();
        final List<String> lines = Files.readAllLines(root.resolve("prof/" + APP + "/" + APP + "-profiler.txt"));
        assertEquals(2, lines.size());
        // The line holds id, execution time, memory figures, args and results, all joined by ';'.
        assertTrue(lines.get(0).matches(".+;id;query;executionTime;\\d+;freeMemory;\\d+;totalMemory;\\d+;maxMemory;\\d+;\\[args\\];arg1;\\[results\\];done"),
                lines.get(0));
        assertTrue(lines.get(1).contains(";invocation=;1;[args];arg1"), lines.get(1));
    }

    @Test
    void theFileRollsOverWhenItReachesTheLogSize() throws Exception {
        final Profiler p = Profiler.get("big");
        // Ten 300-character lines, about 3000 bytes, against a 1KB limit give at least three
        // files. The size bound allows for the line that crosses the limit.
        final String text = "x".repeat(300);
        for (int i = 0; i < 10; i++) {
            p.flush(text);
        }
        final File dir = root.resolve("prof/" + APP).toFile();
        final String[] files = dir.list();
        assertTrue(files.length >= 3, String.join(",", files));
        for (String f : files) {
            assertTrue(f.equals(APP + "-profiler.txt") || f.matches(APP + "-profiler\\.txt\\.\\d{4}-\\d\\d-\\d\\d-\\d\\d\\.\\d+"), f);
            assertTrue(new File(dir, f).length() < 1024 + 600, f);
        }
    }

    @Test
    void forcedUsageOutlastsTheSettingAndWritesEachLineOnce() throws Exception {
        // Profiling is switched off in this configuration, yet forceUsage makes both profilers
        // write, one line each.
        Files.write(root.resolve("conf/service/cem/common.properties"), List.of(
                "profiler.active=false", "profiler.directory=" + root.resolve("prof")));
        Profiler.forceUsage();
        Profiler.get("forced").flush();
        Profiler.forceUsage();
        Profiler.get("again").flush();
        assertEquals(2, Files.readAllLines(root.resolve("prof/" + APP + "/" + APP + "-profiler.txt")).size());
    }

    /** Makes the next Profiler.get read the configuration again. */
    private static void reset() throws Exception {
        // Both flags false means not initialised and not active, so the next get loads the
        // configuration afresh.
        for (String name : new String[] {"initialized", "profilerActive"}) {
            final Field f = Profiler.class.getDeclaredField(name);
            f.setAccessible(true);
            f.setBoolean(null, false);
        }
    }

    private static void restore(final String key, final String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    @Test
    void aFailedSetupTurnsProfilingOff() throws Exception {
        // profiler.active without profiler.directory: the setup fails before the log is made
        Files.write(root.resolve("conf/service/cem/common.properties"), List.of("profiler.active=true"));
        // Clearing profileLogger makes the profiler set up its logger again from this
        // configuration. The test passes if neither get nor flush throws.
        final Field log = Profiler.class.getDeclaredField("profileLogger");
        log.setAccessible(true);
        log.set(null, null);
        Profiler.get("nodir").flush("done");
    }
}
