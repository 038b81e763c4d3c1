/*
 * Checks the KPITableCache singleton against the sample catalogue under the configured WMCROOT. It
 * then checks small catalogues that a test writes into its temp directory with adapter(), which
 * also points WMCROOT there before the test calls reset(). The singleton keeps its tables across
 * tests, so restoreSolution puts WMCROOT back and reloads the sample whenever a test changed it.
 * The customer service is registered once for the whole class through a SampleFixture and closed
 * after the last test. Error cases are told apart by the numeric code at the front of the
 * InitialisationException message.
 */
package com.ibm.sa.cem.common.kpitables.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.ibm.sa.cem.common.exception.InitialisationException;
import com.ibm.sa.cem.common.kpitables.api.KPITable;
import com.ibm.sa.cem.common.kpitables.api.KPITableField;
import com.ibm.sa.cem.common.kpitables.api.KPITableNotFoundException;
import com.ibm.sa.cem.common.kpitables.xml.CustomerRelationLoader;
import com.ibm.sa.cem.customer.service.session.CustomerServiceProviderRemote;
import com.ibm.sa.sqm.dseng.SampleFixture;

/**
 * Loads the sample adapter's catalogue (conf/service/cem/adapters/sample/dstable), with the
 * customer service stand-in registered in this JVM for the IMSI customer relation.
 */
@Timeout(60)
class KPITableCacheTest {

	/**
	 * Read once at class load, before any test redirects the property, so restoreSolution can tell
	 * whether a test changed it and what to put back.
	 */
	private static final String WMCROOT = System.getProperty("WMCROOT");

	/**
	 * Shared by every test: created in registerCustomerService and closed in
	 * unregisterCustomerService.
	 */
	private static SampleFixture sample;

	/**
	 * JUnit gives each test a fresh directory, so catalogues written by adapter() in one test
	 * never reach the next.
	 */
	@TempDir
	Path root;

	@BeforeAll
	static void registerCustomerService() throws Exception {
		sample = new SampleFixture();
		sample.register(new CustomerServiceProviderRemote(null));
	}

	@AfterAll
	static void unregisterCustomerService() throws Exception {
		sample.close();
	}

	@AfterEach
	void restoreSolution() throws Exception {
		// Reloads only when a test redirected WMCROOT, so tests that only read the sample
		// catalogue don't pay for a reload. The reset runs after the property is restored, so it
		// reads the sample catalogue again.
		if (!WMCROOT.equals(System.getProperty("WMCROOT"))) {
			System.setProperty("WMCROOT", WMCROOT);
			KPITableCache.getInstance().reset();
		}
	}

	/**
	 * The lookup returns an untyped list, so each element is cast to CachedResourceType. The list
	 * order is kept, which the List.of comparisons depend on.
	 */
	private static List<String> names(List<?> types) {
		List<String> names = new ArrayList<String>();
		for (Object type : types) {
			names.add(((CachedResourceType) type).getName());
		}
		return names;
	}

	@Test
	void loadsTheSampleCatalogue() throws Exception {
		KPITableCache cache = KPITableCache.getInstance();
		Map<String, KPITable> tables = cache.getKPITables();
		// The sample catalogue's voice and data tables, each as a CR and a CG table.
		for (String name : new String[] { "CEM_VOICE_FT_CR", "CEM_VOICE_FT_CG", "CEM_DATA_FT_CR", "CEM_DATA_FT_CG" }) {
			assertNotNull(tables.get(name), name);
		}

		// Asked for CEM_VOICE_FT_CR with true, the lookup answers with CEM_VOICE_FT_CG, and that
		// table carries the customer type, location type and fields checked below.
		KPITable group = cache.lookupKPITable("CEM_VOICE_FT_CR", true);
		assertEquals("CEM_VOICE_FT_CG", group.getName());
		assertEquals("IMSI", group.getCustomerType());
		assertEquals("Cell", group.getLocationResourceType());
		KPITableField imsi = group.getFields()[group.findFieldIndex("imsi")];
		assertEquals(KPITableField.Type.CUSTOMER, imsi.getType());
		assertEquals(KPITableField.Type.STARTTIME_FK, group.getFields()[group.findFieldIndex("STARTTIME_ID")].getType());

		// The flag changes the answer: the voice CR table with false gives DeviceType then
		// Cause_Code, while the data CR table with true gives only Cell.
		assertEquals(List.of("DeviceType", "Cause_Code"), names(cache.lookupKPITableResourceTypes("CEM_VOICE_FT_CR", false)));
		assertEquals(List.of("Cell"), names(cache.lookupKPITableResourceTypes("CEM_DATA_FT_CR", true)));
		// the voice table names its cause context, the data table takes the catalogue's defaults
		assertEquals("Cause_Code", cache.lookupKPITableCauseCodeType("CEM_VOICE_FT_CR", false).getName());
		assertEquals("Cause_Type", cache.lookupKPITableCauseType("CEM_DATA_FT_CG", false).getName());

		// The customer relation loader is a separate singleton, filled while the catalogue loads,
		// and maps customer type IMSI to the relation CRM_CUSTOMER.
		assertEquals("CRM_CUSTOMER", CustomerRelationLoader.getInstance().getCustomerRelations().get("IMSI").getRelationName());
	}

	@Test
	void unknownTableIsNullOrNotFound() throws Exception {
		KPITableCache cache = KPITableCache.getInstance();
		// An unknown name gives null from lookupKPITable, while the three other lookups throw
		// KPITableNotFoundException instead.
		assertNull(cache.lookupKPITable("CEM_NONE_FT", false));
		assertThrows(KPITableNotFoundException.class, () -> cache.lookupKPITableResourceTypes("CEM_NONE_FT_CR", true));
		assertThrows(KPITableNotFoundException.class, () -> cache.lookupKPITableCauseCodeType("CEM_NONE_FT", false));
		assertThrows(KPITableNotFoundException.class, () -> cache.lookupKPITableCauseType("CEM_NONE_FT", false));
	}

	/** Writes adapter/dstable/kpitables.xml with the given tables, each with its own table file. */
	private void adapter(String adapter, String... tablesAndFiles) throws Exception {
		// Same layout as the sample catalogue, conf/service/cem/adapters/<adapter>/dstable, but
		// under the test's temp root.
		Path dir = root.resolve("conf/service/cem/adapters").resolve(adapter).resolve("dstable");
		Files.createDirectories(dir);
		StringBuilder catalogue = new StringBuilder("<kpitables><catalog/>");
		// The arguments alternate table name and relation body, so i steps by two and names the
		// file. For example, ("A", x, "B", y) writes t0.xml for A and t2.xml for B.
		for (int i = 0; i < tablesAndFiles.length; i += 2) {
			catalogue.append("<table name=\"").append(tablesAndFiles[i]).append("\" location=\"t").append(i).append(".xml\"/>");
			Files.writeString(dir.resolve("t" + i + ".xml"), "<relation>" + tablesAndFiles[i + 1] + "</relation>");
		}
		// The catalog element is left empty, so every table definition comes from its own table
		// file.
		Files.writeString(dir.resolve("kpitables.xml"), catalogue.append("</kpitables>").toString());
		// Set last, so the cache sees the new root only at the next reset(); restoreSolution
		// notices the change after the test.
		System.setProperty("WMCROOT", root.toString());
	}

	private static final String TIME = "<field name=\"STARTTIME\"><fieldtype>timestamp</fieldtype></field>";

	/**
	 * Ties the IMSI column to customer type IMSI, which makes the table that holds it a customer
	 * table.
	 */
	private static final String CUSTOMER = "<field name=\"IMSI\"><fieldtype>varchar(20)</fieldtype><customer field=\"IMSI\" type=\"IMSI\"/></field>";

	@Test
	void duplicateTableNamesGiveError3() throws Exception {
		KPITableCache cache = KPITableCache.getInstance();
		adapter("a", "T_FT", TIME);
		adapter("b", "T_FT", TIME);
		// The same table name in two adapters' catalogues fails the reload with code 3 at the very
		// start of the message.
		InitialisationException e = assertThrows(InitialisationException.class, cache::reset);
		assertTrue(e.getMessage().startsWith("3: "), e.getMessage());

		// Leaves only adapter a, rewritten with T_FT twice in one catalogue. Here the test only
		// asks that the message contain "3: ", not start with it.
		Files.delete(root.resolve("conf/service/cem/adapters/b/dstable/kpitables.xml"));
		adapter("a", "T_FT", TIME, "T_FT", TIME);
		e = assertThrows(InitialisationException.class, cache::reset);
		assertTrue(e.getMessage().contains("3: "), e.getMessage());
	}

	@Test
	void unknownFieldTypeGivesError12NamingTheField() throws Exception {
		adapter("a", "T_FT", TIME + "<field name=\"bytes\"><fieldtype>blob</fieldtype></field>");
		InitialisationException e = assertThrows(InitialisationException.class, KPITableCache.getInstance()::reset);
		// The message lists the table, the field name upper-cased (bytes becomes BYTES) and the
		// type as written.
		assertTrue(e.getMessage().contains("12: [T_FT, BYTES, blob]"), e.getMessage());
	}

	@Test
	void oneTablesCustomerAndPropertiesStayWithIt() throws Exception {
		// The first table stores its property as Owner, yet getProperty("owner") below finds it.
		adapter("a", "A_FT_CR", TIME + CUSTOMER + "<properties><property name=\"Owner\" value=\"a\"/></properties>",
				"B_FT", TIME + "<properties><property name=\"owner\" value=\"b\"/></properties>");
		KPITableCache cache = KPITableCache.getInstance();
		// adapter() only writes files and sets WMCROOT, so the reload has to be asked for.
		cache.reset();
		KPITable a = cache.lookupKPITable("A_FT_CR", false);
		KPITable b = cache.lookupKPITable("B_FT", false);
		assertEquals("IMSI", a.getCustomerType());
		// B_FT has no customer field, so A_FT_CR's customer type does not carry over to the next
		// table read from the same catalogue.
		assertNull(b.getCustomerType());
		assertEquals("a", a.getProperty("owner"));
		assertEquals("b", b.getProperty("owner"));
	}

	@Test
	void aFailedReloadKeepsTheTablesLoaded() throws Exception {
		KPITableCache cache = KPITableCache.getInstance();
		adapter("a", "T_FT", TIME + "<field name=\"bytes\"><fieldtype>blob</fieldtype></field>");
		// After the failed reload the sample tables still answer lookups, so a load replaces the
		// tables only when it succeeds.
		assertThrows(InitialisationException.class, cache::reset);
		assertNotNull(cache.lookupKPITable("CEM_VOICE_FT_CR", false));
		assertNotNull(cache.getKPITables().get("CEM_DATA_FT_CG"));
	}
}
