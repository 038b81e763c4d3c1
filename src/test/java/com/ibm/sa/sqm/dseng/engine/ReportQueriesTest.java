/*
 * Runs the sample engine's report datasets and searches through its RMI proxy and compares each
 * result with SQL written by hand over the fact rows of the same time window. startEngine adds two
 * services to the sample database before the engine starts: one with no elements, and one whose
 * element names an unknown device type next to a known one. It then registers the session servers,
 * sets engine id 8 and looks up the proxy. params builds the shared query inputs, rows takes the
 * single data set of a call, and sums and total fold its rows for comparison with the database.
 */
package com.ibm.sa.sqm.dseng.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.sql.Connection;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.spi.session.SessionRemote;
import com.caldazo.sqm.kpi.model.service.session.KPIModelSessionRemote;
import com.ibm.sa.cem.crm.service.session.CRMSessionServer;
import com.ibm.sa.cem.customer.service.session.CustomerServiceProviderRemote;
import com.ibm.sa.sqm.dseng.DSEngineException;
import com.ibm.sa.sqm.dseng.SampleFixture;
import com.ibm.sa.sqm.dseng.server.DSEngineServer;
import com.ibm.sa.sqm.dseng.service.spi.search.SearchResultTooLargeException;
import com.ibm.sa.sqm.dseng.service.spi.session.DSEngineServiceLocal;
import com.ibm.sa.sqm.dseng.service.transfer.DataSet;
import com.ibm.sa.sqm.dseng.service.transfer.ParameterImpl;
import com.ibm.sa.sqm.dseng.service.transfer.ParameterListImpl;
import com.ibm.sa.sqm.dseng.service.transfer.SearchResult;
import com.ibm.sa.sqm.dseng.service.transfer.ServiceData;
import com.ibm.sa.sqm.dseng.service.transfer.ValueObject;
import com.ibm.sa.sqm.svc.service.session.ServiceManagementSessionRemote;
import com.ibm.sa.sqm.summary.service.session.SummarySessionRemote;

/**
 * Report queries and searches of the sample DS engine, called through the RMI stub of the
 * registered engine as another process calls them. The sample services: Voice (id 1) with the
 * elements Voice Calls (device types 2001 Nokia 3310, 2003 Samsung Galaxy) and Voice Duration
 * (2002 Nokia N95) on CEM_VOICE_FT_CR.
 */
@Timeout(120)
class ReportQueriesTest {

	/** The window 2026-12-03 10:00 .. 2026-12-16 06:00: whole weeks, whole days and part days. */
	private static final long END = Timestamp.valueOf("2026-12-16 06:00:00").getTime();

	/**
	 * The window length in milliseconds, END minus the start; these two values go out as
	 * PERIODENDTIME and PERIODLENGTH.
	 */
	private static final long LENGTH = END - Timestamp.valueOf("2026-12-03 10:00:00").getTime();

	/**
	 * The same window as an SQL predicate. The leading space lets it follow "AND" directly, and
	 * its bounds must match END and LENGTH or the hand-written sums will not agree with the
	 * engine.
	 */
	private static final String WINDOW = " STARTTIME >= TIMESTAMP '2026-12-03 10:00:00' AND STARTTIME < TIMESTAMP '2026-12-16 06:00:00'";

	private static SampleFixture sample;

	private static DSEngineServer server;

	private static DSEngineServiceLocal engine;

	@TempDir
	Path root;

	@BeforeAll
	static void startEngine() throws Exception {
		sample = new SampleFixture();
		// The rows are inserted before the engine starts, so its service definitions include them.
		try (Connection c = sample.connect(); Statement st = c.createStatement()) {
			st.execute("INSERT INTO SVC_SERVICE VALUES (9, 'Empty', 'no elements', 'cem', NULL)");
			// a service whose element names a device type that resource management does not know
			st.execute("INSERT INTO SVC_SERVICE VALUES (10, 'Voice Legacy', 'one phone retired', 'cem', NULL)");
			st.execute("INSERT INTO SVC_ELEMENT VALUES (101, 10, 'Legacy Calls', 'calls')");
			st.execute("INSERT INTO SVC_ITEM VALUES (1011, 101, 'cem', 'VoiceModel', 'Call Attempts')");
			st.execute("INSERT INTO SVC_ITEM_RESOURCE VALUES (1011, 'DeviceType', 'devicetype', 'Retired Phone')");
			st.execute("INSERT INTO SVC_ITEM_RESOURCE VALUES (1011, 'DeviceType', 'devicetype', 'Nokia N95')");
		}
		// the executors' connection (GenericDBConnectionFactory) holds the same rows
		SampleFixture.loadDefaultSession();
		sample.register(new CRMSessionServer());
		sample.register(new CustomerServiceProviderRemote(sample::connect));
		sample.register(new ServiceManagementSessionRemote(sample.url, "", ""));
		sample.register(new KPIModelSessionRemote(sample.url, "", ""));
		sample.register(new SummarySessionRemote(sample.url, "", ""));
		sample.registerResources();
		// The engine registers under this id, as cemanalysis8, the name looked up below;
		// stopEngine clears the property again.
		System.setProperty("com.ibm.sa.cem.ds.engine.id", "8");
		server = new DSEngineServer();
		server.init(null, new String[0]);
		server.start();
		// The port comes from the system property named by REGISTRY_PORT; if that property is
		// unset, Integer.getInteger gives null and the unboxing throws.
		SessionRemote remote = (SessionRemote) LocateRegistry.getRegistry("localhost",
				Integer.getInteger(SessionRegistrar.REGISTRY_PORT)).lookup("cemanalysis8/default");
		// makeProxy turns the remote into the local interface, so every test call crosses RMI.
		engine = (DSEngineServiceLocal) remote.makeProxy();
	}

	@AfterAll
	static void stopEngine() throws Exception {
		// server stays null if startEngine failed before creating it.
		if (server != null) {
			server.shutdown();
		}
		System.clearProperty("com.ibm.sa.cem.ds.engine.id");
		sample.close();
	}

	/**
	 * Service.id, PERIODENDTIME and PERIODLENGTH are always added. more holds name/value pairs,
	 * each value wrapped in a one-element list; for example, params("1", "Device", "nokia n95")
	 * adds four parameters. An odd-length more runs past the array end.
	 */
	private static ParameterListImpl params(String service, Object... more) throws Exception {
		ParameterListImpl params = new ParameterListImpl();
		params.addParameter(new ParameterImpl("Service.id", new ArrayList<Object>(Arrays.asList(service))));
		params.addParameter(new ParameterImpl("PERIODENDTIME", new ArrayList<Object>(Arrays.asList(END))));
		params.addParameter(new ParameterImpl("PERIODLENGTH", new ArrayList<Object>(Arrays.asList(LENGTH))));
		for (int i = 0; i < more.length; i += 2) {
			params.addParameter(new ParameterImpl((String) more[i], new ArrayList<Object>(Arrays.asList(more[i + 1]))));
		}
		return params;
	}

	/** The rows of the one data set, each as property name to value. */
	private static List<ValueObject> rows(String dataset, ParameterListImpl params) throws Exception {
		List<ServiceData> data = engine.getData(dataset, params);
		// The call must give exactly one ServiceData; only its first data set is read.
		assertEquals(1, data.size());
		DataSet set = data.get(0).getDataSets().get(0);
		List<ValueObject> rows = new ArrayList<ValueObject>();
		for (Object row : set.getObjects()) {
			rows.add((ValueObject) row);
		}
		return rows;
	}

	/** Sum of the column per value of the key column. */
	private static Map<String, Long> sums(List<ValueObject> rows, String key, String column) {
		Map<String, Long> sums = new TreeMap<String, Long>();
		for (ValueObject row : rows) {
			// Values with the same key are added together. A null key or a null value fails here,
			// unlike in total.
			sums.merge((String) row.getProperty(key), ((Number) row.getProperty(column)).longValue(), Long::sum);
		}
		return sums;
	}

	/** Sum of the column over all rows (an element without matching rows gives a row of nulls). */
	private static long total(List<ValueObject> rows, String column) {
		long sum = 0;
		for (ValueObject row : rows) {
			Number value = (Number) row.getProperty(column);
			// A null value counts as 0, so rows of nulls do not change the sum.
			sum += value == null ? 0 : value.longValue();
		}
		return sum;
	}

	@Test
	void summaryAndFactRowsOfAllElementsAddUpToTheFactRows() throws Exception {
		List<ValueObject> rows = rows("VoiceByDevice", params("1"));

		Map<String, Long> calls = sums(rows, "DEVICE", "CALLS");
		// The TreeMap's sorted keys make this check both the exact set of devices and their order.
		assertEquals(Arrays.asList("Nokia 3310", "Nokia N95", "Samsung Galaxy"), new ArrayList<String>(calls.keySet()));
		assertEquals(sample.number("SELECT SUM(CALLS) FROM CEM_VOICE_FT_CR WHERE DEVICETYPE_ID = 2001 AND" + WINDOW),
				calls.get("Nokia 3310"));
		assertEquals(sample.number("SELECT SUM(CALLS) FROM CEM_VOICE_FT_CR WHERE DEVICETYPE_ID = 2002 AND" + WINDOW),
				calls.get("Nokia N95"));
		// one row per device and table read: weekly, two daily blocks and two fact parts
		assertEquals(15, rows.size());
	}

	@Test
	void filterInputsCustomerGroupAndRollupNarrowTheRows() throws Exception {
		// The device filter is given in lower case and still selects device type 2002's failed
		// calls.
		List<ValueObject> failures = rows("VoiceFailures", params("1", "Device", "nokia n95"));
		assertEquals(sample.number("SELECT SUM(FAILED_CALLS) FROM CEM_VOICE_FT_CR WHERE DEVICETYPE_ID = 2002 AND FAILED_CALLS > 0 AND"
				+ WINDOW), total(failures, "FAILED_CALLS"));

		List<ValueObject> group = rows("VoiceByGroup", params("1", "CustomerGroup.id", 1L));
		// The hand-written SQL joins the group fact table through the customer and association
		// tables, limited to group 1 and to the service's three device types.
		assertEquals(Map.of("Berlin Office", sample.number("SELECT SUM(k.CALLS) FROM CEM_VOICE_FT_CG k, CRM_CUSTOMER c,"
				+ " CEM_CUSTOMER_ASSOC a WHERE k.IMSI = c.IMSI AND c.ID = a.CUSTOMER_ID AND a.CUSTOMER_GROUP_ID = 1"
				+ " AND k.DEVICETYPE_ID IN (2001, 2002, 2003) AND k." + WINDOW.trim())), sums(group, "GROUP_NAME", "CALLS"));

		Map<String, Long> makers = sums(rows("VoiceByManufacturer", params("1")), "MANUFACTURER", "CALLS");
		// The first manufacturer's total spans two device types, 2001 and 2002.
		assertEquals(sample.number("SELECT SUM(CALLS) FROM CEM_VOICE_FT_CR WHERE DEVICETYPE_ID IN (2001, 2002) AND" + WINDOW),
				makers.get("Nokia"));
		assertEquals(Arrays.asList("Nokia", "Samsung"), new ArrayList<String>(makers.keySet()));
	}

	@Test
	void unknownDatasetAndServiceWithoutElementsGiveErrors() throws Exception {
		assertThrows(DSEngineException.class, () -> engine.getData("NoSuchDataset", params("1")));
		// Service 9 has no elements and gives an error, just like an unknown dataset.
		assertThrows(DSEngineException.class, () -> engine.getData("VoiceByDevice", params("9")));
	}

	@Test
	void findsEntitiesAndAssociationsThroughTheSearchHandler() throws Exception {
		ParameterListImpl cells = new ParameterListImpl();
		// The lower-case pattern with * finds two cells, and the first has the label Cell-N1, so
		// this pattern matches regardless of case.
		cells.addParameter(new ParameterImpl("userlabel", "cell-n*"));
		SearchResult found = engine.find("Cell", cells, false, true);
		assertEquals(2, found.getObjects().size());
		assertEquals("Cell-N1", ((ValueObject) found.getObjects().get(0)).getProperty("userlabel"));

		SearchResult datasets = engine.findAssociation("Service", "service_dataset", params("1"));
		assertEquals("Dataset", datasets.getEntityType());
		assertEquals(3, datasets.getObjects().size());

		ParameterListImpl data = new ParameterListImpl();
		data.addParameter(new ParameterImpl("name", "Data"));
		// The cell_service association filtered by name Data gives service id 2 as its first row.
		SearchResult services = engine.findAssociation("Cell", "cell_service", data);
		assertEquals(2L, ((Number) ((ValueObject) services.getObjects().get(0)).getProperty("id")).longValue());

		// more rows than search.max.results: the handler's exception comes back in the result
		String oldRoot = System.getProperty("WMCROOT");
		// A searchhandler.properties with search.max.results=1 is written under a temporary root,
		// and WMCROOT is pointed there. The two matching cells then exceed the limit, and the
		// exception is carried in the result instead of being thrown.
		Path conf = Files.createDirectories(root.resolve("conf/service/cem/search"));
		Files.write(conf.resolve("searchhandler.properties"), "Cell.table=RM_CELL\nsearch.max.results=1\n".getBytes());
		System.setProperty("WMCROOT", root.toString());
		try {
			assertInstanceOf(SearchResultTooLargeException.class, engine.find("Cell", cells, false, true).getException());
		} finally {
			System.setProperty("WMCROOT", oldRoot);
		}
		// After WMCROOT is restored, the same search gives no exception again, so the limit is
		// read from the configuration each time.
		assertTrue(engine.find("Cell", cells, false, true).getException() == null);
	}

	@Test
	void unresolvableServiceResourceIsLeftOut() throws Exception {
		// Service 10 names one device type that resource management does not know and one it knows
		// (2002). Only the known one yields rows, and they equal its fact sum.
		Map<String, Long> calls = sums(rows("VoiceByDevice", params("10")), "DEVICE", "CALLS");
		assertEquals(Map.of("Nokia N95", sample.number("SELECT SUM(CALLS) FROM CEM_VOICE_FT_CR WHERE DEVICETYPE_ID = 2002 AND"
				+ WINDOW)), calls);
	}
}
