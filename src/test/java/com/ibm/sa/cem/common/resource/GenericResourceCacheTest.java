/*
 * Runs GenericResourceCache against a ResourceManagementServer and GenericEventSession registered
 * in this JVM's session registry, with the resources in an in-memory H2 database. Before each test
 * the database is rebuilt from the sample SQL script. A test builds the cache, changes tables
 * through sql(), then calls resources.refresh() so the server publishes Create, Update and Delete
 * events for the cache to apply. Listener events collect in seen and are read back and cleared by
 * seen(). The RMI registry, database connection and RTCache are shared by the class, while the
 * sessions and cache are made per test and torn down in stopResourceManagement.
 */
package com.ibm.sa.cem.common.resource;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.caldazo.om.discovery.ServerDN;
import com.caldazo.om.support.discovery.SessionRegistryImpl;
import com.caldazo.om.support.event.GenericEventSession;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.dom.resource.session.ResourceManagementServer;
import com.ibm.sa.cem.common.exception.InitialisationException;

/**
 * Runs the caches against the resource-management stand-in sessions, registered in this JVM on a
 * registry of their own and reading the sample resources (conf/db/20_resources.sql) from an
 * in-memory database. refresh() plays the stand-in server's poll that publishes the changes.
 */
@Timeout(60)
class GenericResourceCacheTest {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive while no connection is open, so
	 * this class's connection and the server's connections share the same data.
	 */
	private static final String URL = "jdbc:h2:mem:h5rm;DB_CLOSE_DELAY=-1;MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH";

	/**
	 * The registry-port property as it was before the class ran, restored in stopRegistry; null
	 * means it was unset and is cleared again.
	 */
	private static String oldPort;

	private static Registry registry;

	private static Connection db;

	private ResourceManagementServer resources;

	private GenericEventSession events;

	/**
	 * JUnit makes a new instance for each test method, so this is null unless the running test
	 * built a cache.
	 */
	private GenericResourceCache<GenericResourceValue> cache;

	private final List<GenericResourceCacheEvent> seen = new ArrayList<GenericResourceCacheEvent>();

	@BeforeAll
	static void startRegistry() throws Exception {
		int port;
		// Port 0 lets the operating system pick a free port; the socket is closed before the RMI
		// registry binds that port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		oldPort = System.getProperty(SessionRegistrar.REGISTRY_PORT);
		System.setProperty(SessionRegistrar.REGISTRY_PORT, Integer.toString(port));
		registry = LocateRegistry.createRegistry(port);
		db = DriverManager.getConnection(URL);
		// the locator needs a DN for the server it runs in
		if (ServerDN.getServerDN() == null) {
			// Set only when no DN exists, and stopRegistry clears it only if it still holds
			// h5test, so a DN set elsewhere survives.
			System.setProperty(ServerDN.SERVER_DN, "h5test");
		}
		// Initialised only when absent, since another test class in the same JVM may already have
		// created the RTCache.
		if (RTCache.getInstance() == null) {
			RTCache.init();
		}
	}

	@AfterAll
	static void stopRegistry() throws Exception {
		db.close();
		if ("h5test".equals(System.getProperty(ServerDN.SERVER_DN))) {
			System.clearProperty(ServerDN.SERVER_DN);
		}
		// Passing true unexports the registry even if calls are in progress, so the port is freed
		// for later classes.
		UnicastRemoteObject.unexportObject(registry, true);
		if (oldPort == null) {
			System.clearProperty(SessionRegistrar.REGISTRY_PORT);
		} else {
			System.setProperty(SessionRegistrar.REGISTRY_PORT, oldPort);
		}
	}

	@BeforeEach
	void startResourceManagement() throws Exception {
		// Dropping everything and rerunning the script gives each test the sample rows, whatever
		// earlier tests changed. The script path depends on WMCROOT being set.
		sql("DROP ALL OBJECTS", "RUNSCRIPT FROM '" + System.getProperty("WMCROOT") + "/conf/db/20_resources.sql'");
		events = new GenericEventSession(ResourceManagementServer.ENTITY, "DEFAULT", new String[] { "Create", "Update", "Delete" });
		// The server is given the event session, so refresh() publishes its changes there. The
		// user and password are empty.
		resources = new ResourceManagementServer("Default", RTCache.getInstance(), URL, "", "", events);
		// Both sessions must be registered before a cache is constructed, since the cache finds
		// them through the registry.
		SessionRegistryImpl.getSessionRegistry().registerSession(events);
		SessionRegistryImpl.getSessionRegistry().registerSession(resources);
	}

	@AfterEach
	void stopResourceManagement() throws Exception {
		// The cache is shut down while the sessions it uses are still registered.
		if (cache != null) {
			cache.shutdown();
		}
		SessionRegistryImpl.getSessionRegistry().unregisterSession(resources);
		SessionRegistryImpl.getSessionRegistry().unregisterSession(events);
	}

	/**
	 * Runs the statements in order on one Statement; the first failure throws and skips the rest.
	 */
	private static void sql(String... statements) throws Exception {
		try (Statement st = db.createStatement()) {
			for (String s : statements) {
				st.execute(s);
			}
		}
	}

	/**
	 * Formats each event as its type and label, for example "ADD Pixel", then clears seen so the
	 * next call reports only newer events.
	 */
	private List<String> seen() {
		List<String> list = new ArrayList<String>();
		for (GenericResourceCacheEvent e : seen) {
			list.add(e.getType() + " " + e.getResourceValue().getUserlabel());
		}
		seen.clear();
		return list;
	}

	private Set<String> labels() {
		Set<String> labels = new TreeSet<String>();
		for (GenericResourceValue v : cache.getAll()) {
			labels.add(v.getUserlabel());
		}
		return labels;
	}

	@Test
	void loadsOneLevelAndFollowsResourceEvents() throws Exception {
		// Without a capacity, construction loads every row of the devicetype level: the four
		// sample labels.
		cache = new GenericResourceCache<GenericResourceValue>("DeviceType", "devicetype", GenericResourceValue.class);
		cache.addListener(seen::add);
		assertEquals(Set.of("Nokia 3310", "Nokia N95", "Samsung Galaxy", "Generic Phone"), labels());
		GenericResourceValue n95 = cache.get(2002);
		// A lookup by id and a lookup by label return the same object.
		assertSame(n95, cache.get("Nokia N95"));
		assertArrayEquals(new int[] { 201 }, n95.getParents());
		// Label lookup needs the whole label; the prefix "Nokia" matches nothing.
		assertNull(cache.get("Nokia"));

		sql("UPDATE RM_DEVICETYPE SET USERLABEL = 'Nokia N95 8GB' WHERE ID = 2002",
				"INSERT INTO RM_DEVICETYPE VALUES (2005, 'Pixel', 'Pixel', 2005, 202)",
				"DELETE FROM RM_DEVICETYPE WHERE ID = 2001",
				// other levels and types are not this cache's
				"INSERT INTO RM_MANUFACTURER VALUES (204, 'Google', 'Google', 204)",
				"UPDATE RM_CELL SET USERLABEL = 'Cell-N1a' WHERE ID = 1001");
		resources.refresh();
		// Only the three devicetype changes become events. The event order is not asserted, hence
		// the TreeSet.
		assertEquals(Set.of("ADD Pixel", "UPDATE Nokia N95 8GB", "DELETE Nokia 3310"), new TreeSet<String>(seen()));
		// The update changes the cached object in place: the same instance now answers to the new
		// label.
		assertSame(n95, cache.get("Nokia N95 8GB"));
		assertEquals("Nokia N95 8GB", cache.get(2002).getUserlabel());
		assertEquals(2005, cache.get("Pixel").getId());
		assertNull(cache.get(2001));
		assertEquals(Set.of("Nokia N95 8GB", "Samsung Galaxy", "Generic Phone", "Pixel"), labels());

		cache.removeListener(seen::add);
	}

	@Test
	void lruCacheAsksResourceManagementOnceAndKeepsItsCapacity() throws Exception {
		// With capacity 2, construction fills only two entries, Nokia 3310 and Nokia N95.
		cache = new GenericResourceCache<GenericResourceValue>("DeviceType", "devicetype", 2, GenericResourceValue.class);
		cache.addListener(seen::add);
		assertEquals(Set.of("Nokia 3310", "Nokia N95"), labels());

		// Touching Nokia 3310 leaves Nokia N95 as the least recently used entry.
		cache.get("Nokia 3310");
		// A miss asks resource management for the row, adds it with an ADD event and evicts Nokia
		// N95.
		GenericResourceValue galaxy = cache.get("Samsung Galaxy");
		assertEquals(2003, galaxy.getId());
		// The second lookup hits the cache: same object, and seen holds a single ADD.
		assertSame(galaxy, cache.get("Samsung Galaxy"));
		assertEquals(List.of("ADD Samsung Galaxy"), seen());
		// the least recently used label went
		assertEquals(Set.of("Nokia 3310", "Samsung Galaxy"), labels());

		// an LRU cache takes no Create events
		sql("INSERT INTO RM_DEVICETYPE VALUES (2005, 'Pixel', 'Pixel', 2005, 202)");
		resources.refresh();
		assertEquals(List.of(), seen());
		assertEquals(Set.of("Nokia 3310", "Samsung Galaxy"), labels());
	}

	@Test
	void unknownTypeOrLevelFailsConstruction() {
		// An unknown resource type and an unknown level both fail in the constructor, before any
		// cache exists.
		assertThrows(InitialisationException.class,
				() -> new GenericResourceCache<GenericResourceValue>("Handset", "devicetype", GenericResourceValue.class));
		assertThrows(InitialisationException.class,
				() -> new GenericResourceCache<GenericResourceValue>("DeviceType", "model", GenericResourceValue.class));
	}

	@Test
	void lruCacheFollowsChangesOfALabelItsIdMapDropped() throws Exception {
		cache = new GenericResourceCache<GenericResourceValue>("DeviceType", "devicetype", 2, GenericResourceValue.class);
		cache.get("Nokia 3310");
		cache.get("Samsung Galaxy");
		// the label map dropped Nokia N95, the id map dropped Nokia 3310 (2001)
		assertEquals(Set.of("Nokia 3310", "Samsung Galaxy"), labels());
		// 2001 is no longer in the id map, yet the rename still reaches the entry kept under its
		// label.
		sql("UPDATE RM_DEVICETYPE SET USERLABEL = 'Nokia 3310i' WHERE ID = 2001");
		resources.refresh();
		assertEquals(Set.of("Nokia 3310i", "Samsung Galaxy"), labels());
		// The delete of 2001 reaches the same entry and removes it.
		sql("DELETE FROM RM_DEVICETYPE WHERE ID = 2001");
		resources.refresh();
		assertEquals(Set.of("Samsung Galaxy"), labels());
	}
}
