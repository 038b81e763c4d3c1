/*
 * Checks the lookup caches of the plug-in executors against the sample database: cause codes and
 * outcomes per fact table, device types by name and manufacturer, and customer groups. start
 * builds one fixture for all tests, loads the default session, then registers the customer service
 * and the resource types. The group test polls the service, changes rows directly in the database,
 * polls again and waits until the cache shows the change.
 */
package com.ibm.sa.sqm.dseng.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.Statement;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.ibm.sa.cem.customer.service.session.CustomerServiceProviderRemote;
import com.ibm.sa.sqm.dseng.SampleFixture;
import com.ibm.sa.sqm.dseng.cache.cause.CauseCode;
import com.ibm.sa.sqm.dseng.cache.cause.CauseCodeCache;
import com.ibm.sa.sqm.dseng.cache.cause.CauseContextResolverImpl;
import com.ibm.sa.sqm.dseng.cache.cause.ICauseContext;
import com.ibm.sa.sqm.dseng.cache.cause.OutcomeCache;
import com.ibm.sa.sqm.dseng.cache.device.DeviceCache;
import com.ibm.sa.sqm.dseng.cache.group.CustomerGroupCache;

/**
 * The caches the plug-in executors use, over the sample database, the resource-management types
 * (conf/rm) and the customer service stand-in.
 */
@Timeout(60)
class CachesTest {

	/**
	 * Shared by every test; created in start and closed in stop.
	 */
	private static SampleFixture sample;

	/**
	 * Kept so the group test can call pollGroups after it changes the group table.
	 */
	private static CustomerServiceProviderRemote customers;

	@BeforeAll
	static void start() throws Exception {
		sample = new SampleFixture();
		SampleFixture.loadDefaultSession();
		// The service gets sample::connect, so it reads the same database that the group test
		// alters.
		customers = new CustomerServiceProviderRemote(sample::connect);
		sample.register(customers);
		sample.registerResources();
	}

	@AfterAll
	static void stop() throws Exception {
		sample.close();
	}

	@Test
	void causeCodesAndOutcomesOfEachFactTable() throws Exception {
		// One list of contexts feeds both the cause-code cache and the outcome cache, so the fact
		// table they need is checked first.
		List<ICauseContext> contexts = new CauseContextResolverImpl().resolveContexts();
		Set<String> tables = new TreeSet<String>();
		for (ICauseContext context : contexts) {
			tables.add(context.getFactTable());
		}
		assertTrue(tables.contains("CEM_VOICE_FT_CR"));

		CauseCodeCache codes = new CauseCodeCache(contexts);
		CauseCode code = codes.getCode("CEM_VOICE_FT_CR", 3003);
		assertEquals("CONGESTION", code.getLabel());
		assertEquals("Network", code.getCategory().getLabel());
		assertEquals("CORE", code.getCauseType().getLabel());
		assertEquals("Radio", codes.getCategory("CEM_VOICE_FT_CR", 371).getLabel());
		// An unknown code gives null rather than an exception.
		assertNull(codes.getCode("CEM_VOICE_FT_CR", 9999));
		assertEquals("Undefined cause code X", codes.getLocalisedError("X", Locale.ENGLISH));

		OutcomeCache outcomes = new OutcomeCache(contexts);
		// Outcome ids belong to a fact table: here 381 is the failure outcome and 382 reads back
		// as Success.
		assertEquals(381, outcomes.getOutcomeId("CEM_VOICE_FT_CR", OutcomeCache.Outcome.FAILURE));
		assertEquals("Success", outcomes.getOutcomeLabel("CEM_VOICE_FT_CR", 382));
	}

	@Test
	void devicesByNameAndManufacturerWithWildcards() throws Exception {
		DeviceCache devices = new DeviceCache();

		// A trailing % matches any rest of the name, and a null manufacturer applies no
		// manufacturer filter.
		assertEquals(Set.of("Nokia 3310", "Nokia N95"), labels(devices.getDevices("Nokia%", null)));
		assertEquals(Set.of("Samsung Galaxy"), labels(devices.getDevices(null, "samsung", false)));
		// With the flag false the lower-case manufacturer name finds one device, and with it true
		// the same name finds none.
		assertEquals(Set.of(), labels(devices.getDevices(null, "samsung", true)));
		// a device type without a manufacturer gets the unknown one
		assertEquals("unknown_DeviceManufacturer", devices.getDevice(2004).getManufacturer().getUserlabel());
		assertEquals("Nokia 3310", devices.getResourceLabel(2001));
	}

	/**
	 * A TreeSet makes the comparisons ignore order and duplicates.
	 */
	private static Set<String> labels(Iterable<DeviceCache.Device> devices) {
		Set<String> labels = new TreeSet<String>();
		for (DeviceCache.Device d : devices) {
			labels.add(d.getUserlabel());
		}
		return labels;
	}

	@Test
	void customerGroupsKeptCurrentByTheCustomerServiceEvents() throws Exception {
		// Polled before the cache is built, so it starts from the current rows.
		customers.pollGroups();
		CustomerGroupCache groups = new CustomerGroupCache();
		assertEquals("Berlin Office", groups.getName(1));
		assertEquals("IMSI", groups.getType(2));

		// The rows change behind the cache; only the pollGroups call after this block lets the
		// service see them.
		try (Connection c = sample.connect(); Statement st = c.createStatement()) {
			st.execute("UPDATE CEM_CUSTOMER_GROUP SET NAME = 'Munich Office' WHERE ID = 1");
			st.execute("INSERT INTO CEM_CUSTOMER_GROUP VALUES (7, 'Night Shift', 'IMSI')");
		}
		customers.pollGroups();
		// The new name reaches the cache some time after the poll, so the loop checks every 50 ms
		// for up to 10 seconds; if it never arrives, the assert below fails.
		long until = System.currentTimeMillis() + 10000;
		while (!"Munich Office".equals(groups.getName(1)) && System.currentTimeMillis() < until) {
			Thread.sleep(50);
		}
		assertEquals("Munich Office", groups.getName(1));
		// not cached yet: read from the service
		assertEquals("Night Shift", groups.getName(7));
	}
}
