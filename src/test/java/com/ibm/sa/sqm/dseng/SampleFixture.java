package com.ibm.sa.sqm.dseng;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.h2.tools.Server;

import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.spi.session.SessionRemote;

/**
 * The sample system for the DS engine tests: an RMI registry on a free port (sessions registered
 * through SessionRegistrar), and the sample database of conf/db/*.sql on an H2 TCP server on a free
 * port, reached like the programs reach it, through the Oracle driver stand-in.
 */
public final class SampleFixture implements AutoCloseable {

	public static final String WMCROOT = System.getProperty("WMCROOT");

	private final String oldPort;

	private final Registry registry;

	private final Server db;

	private final Path dir;

	private final List<SessionRemote> sessions = new ArrayList<SessionRemote>();

	/** jdbc:oracle:thin URL of the sample database */
	public final String url;

	public SampleFixture() throws Exception {
		int port = freePort();
		oldPort = System.getProperty(SessionRegistrar.REGISTRY_PORT);
		System.setProperty(SessionRegistrar.REGISTRY_PORT, Integer.toString(port));
		registry = LocateRegistry.createRegistry(port);
		dir = Files.createTempDirectory("h8db");
		int dbPort = freePort();
		db = Server.createTcpServer("-tcpPort", Integer.toString(dbPort), "-baseDir", dir.toString(), "-ifNotExists").start();
		Class.forName("oracle.jdbc.driver.OracleDriver");
		url = "jdbc:oracle:thin:@localhost:" + dbPort + ":sqm";
		File[] scripts = new File(WMCROOT, "conf/db").listFiles((d, n) -> n.endsWith(".sql"));
		Arrays.sort(scripts);
		try (Connection c = connect(); Statement st = c.createStatement()) {
			for (File script : scripts) {
				st.execute("RUNSCRIPT FROM '" + script.getPath() + "'");
			}
		}
	}

	public static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	public Connection connect() throws Exception {
		return DriverManager.getConnection(url, "", "");
	}

	/** The first column of the first row of the query, as a number. */
	public long number(String sql) throws Exception {
		try (Connection c = connect(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			rs.next();
			return rs.getLong(1);
		}
	}

	public void register(SessionRemote session) throws Exception {
		SessionRegistrar.getSessionRegistrar().registerSession(session);
		sessions.add(session);
	}

	public void close() throws Exception {
		for (SessionRemote session : sessions) {
			SessionRegistrar.getSessionRegistrar().unregisterSession(session);
		}
		db.stop();
		UnicastRemoteObject.unexportObject(registry, true);
		if (oldPort == null) {
			System.clearProperty(SessionRegistrar.REGISTRY_PORT);
		} else {
			System.setProperty(SessionRegistrar.REGISTRY_PORT, oldPort);
		}
		for (File f : dir.toFile().listFiles()) {
			f.delete();
		}
		dir.toFile().delete();
	}
}
