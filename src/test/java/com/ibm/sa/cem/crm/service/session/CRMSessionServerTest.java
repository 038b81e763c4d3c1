/*
 * Builds CRMSessionServer in this JVM over a fresh CrmTestData root that WMCROOT points to for
 * each test. It checks the coded errors, module loading, null and failing module results, and the
 * choice between filters. Tests that change the configuration write into the root before
 * constructing the session, because the constructor reads it. tearDown releases the session and
 * unexports it from RMI.
 */
package com.ibm.sa.cem.crm.service.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.sa.cem.crm.CRMServiceException;
import com.ibm.sa.cem.crm.CrmTestData;
import com.ibm.sa.cem.crm.service.transfer.DefaultCustomerSearchCriteria;

import java.nio.file.Files;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The CRM session's rules and error paths, in this JVM over the sample CRM configuration.
 */
class CRMSessionServerTest {

    /**
     * Where addFailingModule writes the extra module's properties.
     */
    private static final String FAILING = "conf/service/cem/crm/modules/failing.properties";

    private CrmTestData data;

    private String previousRoot;

    private CRMSessionServer session;

    /**
     * Each test gets a fresh copy of the configuration, so files rewritten by one test do not
     * reach the next.
     */
    @BeforeEach
    void setUp() throws Exception {
        data = new CrmTestData();
        previousRoot = System.getProperty("WMCROOT");
        System.setProperty("WMCROOT", data.root().toString());
    }

    @AfterEach
    void tearDown() throws Exception {
        // session stays null when a test builds none, or when the constructor threw.
        if (session != null) {
            session.release();
            UnicastRemoteObject.unexportObject(session, true);
        }
        System.setProperty("WMCROOT", previousRoot);
        data.close();
    }

    @Test
    void unknownAndBlankCustomerTypesGiveTheirCodedErrors() throws Exception {
        session = new CRMSessionServer();
        DefaultCustomerSearchCriteria criteria = new DefaultCustomerSearchCriteria();
        // An unknown type gives CRMServiceException with the code and the type, "3: [NOPE]". A
        // blank or null type is refused earlier with IllegalArgumentException "2".
        assertEquals("3: [NOPE]", assertThrows(CRMServiceException.class,
            () -> session.searchForNumCustomerRecords("NOPE", criteria, null)).getMessage());
        assertEquals("3: [NOPE]", assertThrows(CRMServiceException.class,
            () -> session.searchForCustomerRecords("NOPE", Collections.emptyList(), null)).getMessage());
        assertEquals("2", assertThrows(IllegalArgumentException.class,
            () -> session.searchForCustomerRecords(" ", criteria, null)).getMessage());
        assertEquals("2", assertThrows(IllegalArgumentException.class,
            () -> session.getCustomerName(null, "C001", null)).getMessage());
    }

    @Test
    void aModuleEntryWithoutImplGivesError9() throws Exception {
        // billing.properties is rewritten with only a module name and no module.impl, so
        // construction must throw Error with the message "9".
        data.write("conf/service/cem/crm/modules/billing.properties", "module.impl.module.name=BILLING\n");
        assertEquals("9", assertThrows(Error.class, CRMSessionServer::new).getMessage());
    }

    @Test
    void aModuleWithNoResultAddsNoRecords() throws Exception {
        // "null" makes the extra module's searches return null. The CARE hit K03 and the BILLING
        // hit C002 still come back, so a null result just adds nothing.
        addFailingModule("null");
        session = new CRMSessionServer();
        DefaultCustomerSearchCriteria criteria = new DefaultCustomerSearchCriteria();
        criteria.setSearchParameters(Map.of("name", "Hoffmann"));
        assertEquals("[K03]", ids(session.searchForCustomerRecords(criteria, null)));
        assertEquals("[C002]", ids(session.searchForCustomerRecords("PERSON", Arrays.asList((Object) "C002"), null)));
    }

    @Test
    void aFailingModuleFailsTheSearch() throws Exception {
        // "fail" makes the module throw. The session passes on a CRMServiceException with the
        // module's exception as its cause, for both the list search and the count.
        addFailingModule("fail");
        session = new CRMSessionServer();
        DefaultCustomerSearchCriteria criteria = new DefaultCustomerSearchCriteria();
        criteria.setSearchParameters(Map.of("name", "Hoffmann"));
        CRMServiceException failure = assertThrows(CRMServiceException.class,
            () -> session.searchForCustomerRecords("person", criteria, null));
        assertEquals("module failed", failure.getCause().getMessage());
        assertThrows(CRMServiceException.class, () -> session.searchForNumCustomerRecords(criteria, null));
    }

    private void addFailingModule(String result) throws Exception {
        // The failing.conf entry points at modules/failing, the file written next. It names
        // FailingModule, the PERSON type with the CARE person metadata, and the test.result value
        // that FailingModule reads.
        data.write("conf/service/cem/crm/module-crm-test.properties", "failing.conf=modules/failing\n");
        data.write(FAILING, "module.impl=" + FailingModule.class.getName() + "\n"
            + "module.libdir=conf/service/cem/crm/modules\n"
            + "module.impl.module.name=FAILING\nmodule.impl.customer.types=PERSON\n"
            + "module.impl.customer.metadata.person=conf/service/cem/crm/metadata/care-person.xml\n"
            + "module.impl.test.result=" + result + "\n");
    }

    /**
     * Ids are sorted as strings and printed as "[a, b]", so the result order does not matter.
     */
    private static String ids(java.util.List<?> records) {
        return records.stream().map(r -> String.valueOf(((Map<?, ?>) r).get("id"))).sorted().toList().toString();
    }

    @Test
    void anUnorderedFilterGivesWayToAnOrderedOne() throws Exception {
        // crm.consolidation points at a filter file that gives only the class, while
        // merge.consolidation keeps the full consolidation filter. The expected [C001, C007],
        // without K01, shows the CARE record was still merged.
        data.write("conf/service/cem/crm/filter-index.properties",
            "crm.consolidation=filters/plain\nmerge.consolidation=filters/consolidation\n");
        data.write("conf/service/cem/crm/filters/plain.properties",
            "filter.impl=com.ibm.sa.cem.crm.consolidation.strategy.ConsolidationStrategySRFilter\n");
        session = new CRMSessionServer();
        DefaultCustomerSearchCriteria criteria = new DefaultCustomerSearchCriteria();
        criteria.setSearchParameters(Map.of("name", "schmidt"));
        assertEquals("[C001, C007]", ids(session.searchForCustomerRecords(criteria, null)));
    }

    @Test
    void aModuleEntryWithoutFolderIsLoaded() throws Exception {
        // The care entry names a file with no folder ("care"). Its properties are copied to
        // conf/service/cem/crm/care.properties, and a count of 2 shows both modules loaded.
        data.write("conf/service/cem/crm/module-index.properties", "billing.conf=modules/billing\ncare.conf=care\n");
        data.write("conf/service/cem/crm/care.properties",
            Files.readString(data.root().resolve("conf/service/cem/crm/modules/care.properties")));
        data.write("conf/service/cem/crm/modules/care.properties", null);
        session = new CRMSessionServer();
        assertEquals(2, session.getCustomerDatabaseCount());
    }
}
