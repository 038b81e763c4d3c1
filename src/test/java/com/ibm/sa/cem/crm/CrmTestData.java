package com.ibm.sa.cem.crm;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Comparator;
import java.util.stream.Stream;

import org.h2.tools.Server;

/**
 * Test fixture: the sample CRM tables (conf/db/10_crm.sql) in an in-memory H2 database served
 * over TCP on a free loopback port, and a WMCROOT copy of the CRM configuration
 * (conf/service/cem/crm) whose modules read that database.
 */
public final class CrmTestData implements AutoCloseable {

    private final Server server;

    private final Connection keepAlive;

    private final String url;

    private final Path root;

    public CrmTestData() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = Server.createTcpServer("-tcpPort", String.valueOf(port)).start();
        String name = "mem:crm" + System.nanoTime() + ";MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH";
        url = "jdbc:h2:tcp://localhost:" + port + "/" + name;
        keepAlive = DriverManager.getConnection("jdbc:h2:" + name);
        try (Statement statement = keepAlive.createStatement()) {
            statement.execute("RUNSCRIPT FROM 'conf/db/10_crm.sql'");
        }
        root = Files.createTempDirectory("crm-wmcroot");
        Path source = Paths.get("conf/service/cem/crm");
        try (Stream<Path> files = Files.walk(source)) {
            files.forEach(file -> copy(file, root.resolve("conf/service/cem/crm").resolve(source.relativize(file).toString())));
        }
    }

    private void copy(Path file, Path target) {
        try {
            if (Files.isDirectory(file)) {
                Files.createDirectories(target);
            } else if (file.getParent().endsWith("modules")) {
                Files.writeString(target, Files.readString(file)
                    .replaceAll("(?m)^module\\.impl\\.jdbc\\.driver=.*$", "")
                    .replaceAll("(?m)^module\\.impl\\.jdbc\\.url=.*$", "module.impl.jdbc.url=" + url.replace("\\", "\\\\")));
            } else {
                Files.copy(file, target);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The WMCROOT whose conf/service/cem/crm reads the test database. */
    public Path root() {
        return root;
    }

    /** Writes (or with null text deletes) a file of the test WMCROOT, e.g. a module entry. */
    public void write(String file, String text) throws IOException {
        Path target = root.resolve(file);
        if (text == null) {
            Files.deleteIfExists(target);
        } else {
            Files.createDirectories(target.getParent());
            Files.writeString(target, text);
        }
    }

    /** Runs SQL against the test database. */
    public void sql(String sql) throws SQLException {
        try (Statement statement = keepAlive.createStatement()) {
            statement.execute(sql);
        }
    }

    @Override
    public void close() throws Exception {
        keepAlive.close();
        server.stop();
        try (Stream<Path> files = Files.walk(root)) {
            files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
        }
    }
}
