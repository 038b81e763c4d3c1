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

import com.caldazo.om.discovery.ServerDN;
import com.caldazo.om.support.discovery.SessionRegistryImpl;
import com.caldazo.om.support.event.GenericEventSession;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.spi.session.SessionRemote;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.dom.resource.session.ResourceManagementServer;

/**
 * The sample system for the DS engine tests: an RMI registry on a free port (sessions registered
 * through SessionRegistrar), and the sample database of conf/db/*.sql on an H2 TCP server on a free
 * port, reached like the programs reach it, through the Oracle driver stand-in.
 */
public final class SampleFixture implements AutoCloseable {

	/** The WMCROOT of this moment (other tests point it elsewhere for a while). */
	public static String root() {
		return System.getProperty("WMCROOT");
	}

	private final String oldPort;

	private final Registry registry;

	private final Server db;

	private final Path dir;

	private final List<SessionRemote> sessions = new ArrayList<SessionRemote>();

	private final List<com.caldazo.om.sessions.SessionRemote> omSessions = new ArrayList<com.caldazo.om.sessions.SessionRemote>();

	/** The database of GenericDBConnectionFactory in tests (test resource default_session.xml). */
	public static final String DEFAULT_SESSION = "jdbc:h2:mem:default_session;MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;DB_CLOSE_DELAY=-1";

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
		try (Connection c = connect()) {
			load(c);
		}
	}

	/** Loads conf/db/*.sql, in name order, into the empty database. */
	private static void load(Connection c) throws Exception {
		File[] scripts = new File(root(), "conf/db").listFiles((d, n) -> n.endsWith(".sql"));
		Arrays.sort(scripts);
		try (Statement st = c.createStatement()) {
			for (File script : scripts) {
				st.execute("RUNSCRIPT FROM '" + script.getPath() + "'");
			}
		}
	}

	/** Loads the sample database afresh into the database of GenericDBConnectionFactory. */
	public static void loadDefaultSession() throws Exception {
		try (Connection c = DriverManager.getConnection(DEFAULT_SESSION); Statement st = c.createStatement()) {
			st.execute("DROP ALL OBJECTS");
			load(c);
		}
	}

	/** Registers the resource-management stand-in (RESOURCES/Management/Default) on the sample database. */
	public void registerResources() throws Exception {
		if (ServerDN.getServerDN() == null) {
			System.setProperty(ServerDN.SERVER_DN, "h8test");
		}
		if (RTCache.getInstance() == null) {
			RTCache.init();
		}
		GenericEventSession events = new GenericEventSession(ResourceManagementServer.ENTITY, "DEFAULT",
				new String[] { "Create", "Update", "Delete" });
		ResourceManagementServer resources = new ResourceManagementServer("Default", RTCache.getInstance(), url, "", "", events);
		SessionRegistryImpl.getSessionRegistry().registerSession(events);
		SessionRegistryImpl.getSessionRegistry().registerSession(resources);
		omSessions.add(resources);
		omSessions.add(events);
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
		for (com.caldazo.om.sessions.SessionRemote session : omSessions) {
			SessionRegistryImpl.getSessionRegistry().unregisterSession(session);
		}
		if ("h8test".equals(System.getProperty(ServerDN.SERVER_DN))) {
			System.clearProperty(ServerDN.SERVER_DN);
		}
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
