package com.ibm.sa.cem.common.resource;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.caldazo.om.discovery.ServerDN;
import com.caldazo.om.support.discovery.OtherJvm;

/**
 * GenericResourceCache against the resource-management stand-in of another JVM (RESOURCES
 * Management "Default" and Event "DEFAULT" over conf/db/20_resources.sql), as the DS engine uses
 * the stand-in server: proxies found through SessionLocatorImpl, events called back over RMI.
 * (GenericResourceCacheTest covers the cache's rules with the sessions in this JVM.)
 */
@Timeout(60)
class GenericResourceCacheRMTest {

	private static String oldPort;

	private static Registry registry;

	private static OtherJvm rm;

	@BeforeAll
	static void setUp() throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		oldPort = System.setProperty("com.caldazo.registry.port", String.valueOf(port));
		System.setProperty(ServerDN.SERVER_DN, "h4-cache");
		registry = LocateRegistry.createRegistry(port);
		rm = OtherJvm.start(port, "Default");
	}

	@AfterAll
	static void tearDown() throws Exception {
		rm.close();
		UnicastRemoteObject.unexportObject(registry, true);
		System.clearProperty(ServerDN.SERVER_DN);
		if (oldPort == null) {
			System.clearProperty("com.caldazo.registry.port");
		} else {
			System.setProperty("com.caldazo.registry.port", oldPort);
		}
	}

	@Test
	void loadsResourcesAndFollowsTheirChanges() throws Exception {
		GenericResourceCache<GenericResourceValue> cells = new GenericResourceCache<GenericResourceValue>(
				"Cell", "cell", GenericResourceValue.class);
		try {
			assertEquals(4, cells.getAll().size());
			GenericResourceValue n1 = cells.get("Cell-N1");
			assertEquals(1001, n1.getId());
			assertArrayEquals(new String[] { "N1" }, n1.getAliases());
			assertArrayEquals(new int[] { 101 }, n1.getParents());

			rm.sql("UPDATE RM_CELL SET USERLABEL = 'Cell-N1a' WHERE ID = 1001");
			assertEquals("Cell-N1a", cells.get(1001).getUserlabel());
			rm.sql("INSERT INTO RM_CELL VALUES (1005, 'Cell-N3', 'North cell 3', 1005, 101)");
			assertEquals("Cell-N3", cells.get(1005).getUserlabel());
			rm.sql("DELETE FROM RM_CELL WHERE ID = 1003");
			assertNull(cells.get(1003));
			// a resource of another level is not this cache's
			rm.sql("INSERT INTO RM_REGION VALUES (103, 'East', 'Eastern region', 103)");
			assertNull(cells.get(103));
			assertEquals(4, cells.getAll().size());
		} finally {
			cells.shutdown();
		}
	}
}
