/*
 * Runs SessionLocatorImpl against an RMI registry created on a free port. This JVM registers a
 * RESOURCES Management session as h4-local, and an OtherJvm child binds one as h4-remote plus the
 * RESOURCES Event session in the same registry. The tests look sessions up by entity, type and
 * server DN, and check argument validation and the not-found cases. They also cover what happens
 * when the registry port leads nowhere or the server DN is missing. The fields are static state
 * shared by all tests, and setUp and tearDown save and put back the system properties and the
 * locator singleton.
 */
package com.caldazo.om.support.discovery;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.caldazo.om.discovery.ServerDN;
import com.caldazo.om.discovery.SessionListener;
import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.sessions.EventSession;
import com.caldazo.om.sessions.Session;
import com.caldazo.om.support.event.GenericEventSession;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.dom.resource.session.ResourceManagementServer;
import com.caldazo.sm.rm.dom.resource.session.ResourceManagementSession;

/**
 * SessionLocatorImpl over a registry of its own: this JVM (server DN "h4-local") hosts a RESOURCES
 * Management session, another JVM one on "h4-remote" and the RESOURCES Event session.
 */
@Timeout(60)
class SessionLocatorImplTest {

	/**
	 * The same URL is passed to ResourceManagementServer, so the local session reads the data the
	 * script loads through db.
	 */
	private static final String DB = "jdbc:h2:mem:h4locator;MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH";

	/**
	 * Value of com.caldazo.registry.port before setUp, null when it was unset; tearDown puts it
	 * back or clears the property.
	 */
	private static String oldPort;

	private static int port;

	private static Registry registry;

	private static Connection db;

	private static ResourceManagementServer local;

	private static OtherJvm other;

	@BeforeAll
	static void setUp() throws Exception {
		// Binding port 0 lets the system choose a free port, and the socket is closed at once so
		// createRegistry can take that port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// setProperty returns the previous value, which is what oldPort keeps.
		oldPort = System.setProperty("com.caldazo.registry.port", String.valueOf(port));
		System.setProperty(ServerDN.SERVER_DN, "h4-local");
		// Clearing the singleton makes the next getSessionLocator build a locator that sees the
		// server DN just set, not one cached by earlier code.
		SessionLocatorImpl.m_this = null;
		registry = LocateRegistry.createRegistry(port);
		// This connection stays open until tearDown, which keeps the in-memory H2 database alive
		// for the server that opens the same URL.
		db = DriverManager.getConnection(DB);
		db.createStatement().execute("RUNSCRIPT FROM '" + System.getProperty("WMCROOT")
				+ "/conf/db/20_resources.sql'");
		RTCache.init();
		// The local event session uses DN h4-local and only the Create filter, and it is never
		// registered itself, so the Event session found by the tests is the child's.
		local = new ResourceManagementServer("h4-local", RTCache.getInstance(), DB, "", "",
				new GenericEventSession("RESOURCES", "h4-local", new String[] { "Create" }));
		SessionRegistryImpl.getSessionRegistry().registerSession(local);
		// start returns only once the child has printed DONE, so its sessions are bound before any
		// test runs.
		other = OtherJvm.start(port, "h4-remote");
	}

	@AfterAll
	static void tearDown() throws Exception {
		// The child is closed first, so it unregisters its sessions while this registry is still
		// exported.
		other.close();
		SessionRegistryImpl.getSessionRegistry().unregisterSession(local);
		// force=true unexports the registry even if calls are still in progress, which frees the
		// port.
		UnicastRemoteObject.unexportObject(registry, true);
		db.close();
		System.clearProperty(ServerDN.SERVER_DN);
		if (oldPort == null) {
			System.clearProperty("com.caldazo.registry.port");
		} else {
			System.setProperty("com.caldazo.registry.port", oldPort);
		}
		SessionLocatorImpl.m_this = null;
	}

	@Test
	void findsSessionsOfThisAndAnotherJvm() throws Exception {
		SessionLocator locator = SessionLocatorImpl.getSessionLocator();

		// DN matched without case: this JVM's own session
		ResourceManagementSession mine = (ResourceManagementSession) locator.lookupSession(
				"RESOURCES", "Management", "H4-LOCAL");
		// The DN is given in upper case yet reaches the h4-local session, so DN matching ignores
		// case.
		assertEquals(1001, mine.getResource("Cell-N1", "Cell", "cell").getResourceKey());
		// the other JVM's session, through a proxy
		ResourceManagementSession theirs = (ResourceManagementSession) locator.lookupSession(
				"RESOURCES", "Management", "h4-remote");
		// ping travels over RMI to the child JVM.
		assertTrue(theirs.ping());
		assertEquals(101, theirs.getResource("North", "Cell", "region").getResourceKey());

		// Event goes through EventSessionLocator to the other JVM's event session
		EventSession events = (EventSession) locator.lookupSession("RESOURCES", "Event", "DEFAULT");
		// These are the three filters the child gave its GenericEventSession, so the lookup
		// reached the other JVM rather than the local event session that has only Create.
		assertArrayEquals(new String[] { "Create", "Update", "Delete" }, events.getFilterTypes());

		Session[] all = locator.lookupSessions("RESOURCES");
		// Three sessions are found: the two Management sessions and the child's Event session,
		// which the array lists last.
		assertEquals(3, all.length);
		assertTrue(all[2] instanceof EventSession);
		assertEquals(2, locator.lookupSessions("RESOURCES", "Management").length);
		assertEquals(1, locator.lookupSessions("RESOURCES", "Event").length);
	}

	@Test
	void sessionEventRegistrationChecksItsArguments() throws Exception {
		SessionLocator locator = SessionLocatorImpl.getSessionLocator();
		Session session = locator.lookupSession("RESOURCES", "Management", "h4-local");
		SessionListener listener = new SessionListener() {
		};

		locator.registerForSessionEvents(session, listener);
		locator.unregisterFromSessionEvents(session, listener);
		assertThrows(OMIllegalArgumentException.class,
				() -> locator.registerForSessionEvents(null, listener));
		assertThrows(OMIllegalArgumentException.class,
				() -> locator.registerForSessionEvents(session, null));
		assertThrows(OMIllegalArgumentException.class,
				() -> locator.unregisterFromSessionEvents(null, listener));
		assertThrows(OMIllegalArgumentException.class,
				() -> locator.unregisterFromSessionEvents(session, null));
	}

	@Test
	void wrongEntityTypeOrServerGivesItsException() throws Exception {
		SessionLocator locator = SessionLocatorImpl.getSessionLocator();

		assertThrows(OMIllegalArgumentException.class,
				() -> locator.lookupSession(null, "Management", "h4-local"));
		assertThrows(OMIllegalArgumentException.class,
				() -> locator.lookupSession("RESOURCES", null, "h4-local"));
		assertThrows(OMIllegalArgumentException.class,
				() -> locator.lookupSession("RESOURCES", "Management", null));
		assertThrows(OMIllegalArgumentException.class, () -> locator.lookupSessions(null));
		assertThrows(OMIllegalArgumentException.class,
				() -> locator.lookupSessions("RESOURCES", null));
		// local DN, unknown entity or type; remote DN not bound; no Event session of the entity
		assertThrows(ObjectNotFoundException.class,
				() -> locator.lookupSession("NOTHING", "Management", "h4-local"));
		assertThrows(ObjectNotFoundException.class,
				() -> locator.lookupSession("RESOURCES", "Search", "h4-local"));
		assertThrows(ObjectNotFoundException.class,
				() -> locator.lookupSession("RESOURCES", "Management", "nowhere"));
		assertThrows(ObjectNotFoundException.class, () -> locator.lookupSessions("NOTHING"));
		// For an unknown entity, the lookup with a type returns an empty array, while the lookup
		// by entity alone throws ObjectNotFoundException.
		assertEquals(0, locator.lookupSessions("NOTHING", "Management").length);
	}

	@Test
	void sessionOfAServerThatWentAwayIsLeftOut() throws Exception {
		// A null event session is accepted here, since this server is only registered and then
		// unexported.
		ResourceManagementServer gone = new ResourceManagementServer("h4-gone",
				RTCache.getInstance(), DB, "", "", null);
		SessionRegistryImpl.getSessionRegistry().registerSession(gone);
		// Unexporting leaves the registry binding in place. The Management count still being 2
		// shows such a session is skipped rather than failing the whole lookup.
		UnicastRemoteObject.unexportObject(gone, true);
		try {
			// still bound, but its proxy cannot be made
			assertEquals(2, SessionLocatorImpl.getSessionLocator().lookupSessions("RESOURCES",
					"Management").length);
		} finally {
			// Unregistering in finally keeps the other tests' count of two Management sessions
			// true.
			SessionRegistryImpl.getSessionRegistry().unregisterSession(gone);
		}
	}

	@Test
	void unreachableRegistryOrMissingServerDNGivesIllegalState() throws Exception {
		SessionLocator locator = SessionLocatorImpl.getSessionLocator();
		int closed;
		// The socket is closed at once, so nothing listens on this port and registry calls to it
		// fail.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		// The existing locator is used after this change, so the port is read at lookup time, not
		// when the locator is built.
		System.setProperty("com.caldazo.registry.port", String.valueOf(closed));
		try {
			assertThrows(OMIllegalStateException.class,
					() -> locator.lookupSession("RESOURCES", "Management", "h4-remote"));
			assertThrows(OMIllegalStateException.class,
					() -> locator.lookupSessions("RESOURCES", "Management"));
			// this JVM's own sessions need no registry
			assertEquals("Management", locator.lookupSession("RESOURCES", "Management",
					"h4-local").getSessionType());
		} finally {
			// The real port is restored so the tests that run later still reach the registry.
			System.setProperty("com.caldazo.registry.port", String.valueOf(port));
		}

		// clearProperty returns the old value, put back in finally. With neither application.name
		// nor the server DN set, building a locator throws OMIllegalStateException.
		String app = System.clearProperty("application.name");
		System.clearProperty(ServerDN.SERVER_DN);
		// Without this reset the cached locator would be returned and the missing DN would never
		// be checked.
		SessionLocatorImpl.m_this = null;
		try {
			assertThrows(OMIllegalStateException.class, SessionLocatorImpl::getSessionLocator);
		} finally {
			if (app != null) {
				System.setProperty("application.name", app);
			}
			System.setProperty(ServerDN.SERVER_DN, "h4-local");
		}
		// After the failed attempt a new instance is built and cached, distinct from the one taken
		// at the start of the test.
		assertTrue(SessionLocatorImpl.getSessionLocator() != locator);
	}
}
