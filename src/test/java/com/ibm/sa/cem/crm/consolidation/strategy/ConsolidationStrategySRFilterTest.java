/*
 * Drives ConsolidationStrategySRFilter end to end. Each test builds Properties that name a
 * strategy class and its config directory and file, then passes a fresh record list through
 * filter() and checks the count and the merged fields. In the records from records(), BILLING C001
 * and CARE K01 share name, IMSI and phone but differ in the case of the account number. Several
 * tests first write a merge-rules XML into the JUnit temp directory and point the XML strategy at
 * it. A result of 4 means nothing merged, and 3 means one pair became one record.
 */
package com.ibm.sa.cem.crm.consolidation.strategy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ibm.sa.cem.crm.consolidation.strategy.impl.DefaultPropertyMatchingStrategy;
import com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.XMLConfigurableStrategy;
import com.ibm.sa.cem.crm.service.spi.transfer.ICustomerRecord;
import com.ibm.sa.cem.crm.service.transfer.DefaultCustomerRecord;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The result filter merging the records of the modules BILLING and CARE with each strategy, and
 * the comparator rules of the merge-rules XML.
 */
class ConsolidationStrategySRFilterTest {

    /**
     * Key of the strategy class; the same key with ".config.dir" or ".config.file" appended tells
     * that strategy where its configuration lives.
     */
    private static final String STRATEGY = "consolidation.module.strategy";

    /**
     * JUnit gives each test a fresh directory, so a rules.xml written by one test is never read by
     * another.
     */
    @TempDir
    Path dir;

    @Test
    void nonConsolidatingStrategyPassesTheRecords() throws Exception {
        // Empty Properties name no strategy. The filter must then return the very same four
        // instances in their order, which is checked by identity with assertSame rather than by
        // equality.
        List<ICustomerRecord> records = records();
        List<ICustomerRecord> result = filter(new Properties(), records);
        assertEquals(4, result.size());
        for (int i = 0; i < 4; i++) assertSame(records.get(i), result.get(i));
    }

    @Test
    void propertyMatchingStrategyMergesOnTheMatchField() throws Exception {
        Properties props = new Properties();
        props.setProperty(STRATEGY, DefaultPropertyMatchingStrategy.class.getName());
        props.setProperty(STRATEGY + ".config.dir", "service/cem/crm/strategy");
        props.setProperty(STRATEGY + ".config.file", "matching");
        // C001 and K01 carry the same IMSI, so merging on the configured match field turns 4
        // records into 3, and only one of them still holds that IMSI.
        List<ICustomerRecord> result = filter(props, records());
        assertEquals(3, result.size());
        assertEquals(1, result.stream().filter(r -> "262010000000001".equals(((Map<?, ?>) r).get("IMSI"))).count());
    }

    @Test
    void xmlRulesMergeCopyDropAndConcatenate() throws Exception {
        // The sample mergerules.xml keeps C001 and takes the address from K01. It builds phones
        // from K01's contactPhone followed by C001's phoneNumber, and leaves K01's notes out.
        List<ICustomerRecord> result = filter(xml("conf/service/cem/crm/merge", "mergerules.xml"), records());
        assertEquals(3, result.size());
        Map<?, ?> anna = find(result, "C001");
        assertEquals("Hauptstr. 1, 10115 Berlin", anna.get("address"));
        assertEquals(Arrays.asList("+49 170 5550001", "+49 30 1000001"), anna.get("phones"));
        assertFalse(anna.containsKey("notes"));
        assertEquals("Anna Schmidt", anna.get("name"));
    }

    @Test
    void stringComparatorIsCaseSensitiveUnlessTold() throws Exception {
        // The only rule compares accountNumber as plain strings. "ACC-1001" and "acc-1001" differ
        // in case, so no pair matches and all 4 records remain.
        Files.writeString(dir.resolve("rules.xml"), "<mergerules><mergerule precedence=\"0\" moduleA=\"BILLING\" moduleB=\"CARE\">"
            + "<mergeField propertyA=\"accountNumber\"><comparator type=\"string\"/></mergeField></mergerule></mergerules>");
        assertEquals(4, filter(xml(dir.toString(), "rules.xml"), records()).size());
    }

    @Test
    void objectEqualityNeverMatchesNull() throws Exception {
        // record() puts brn as null on every record. If null counted as equal to null, every
        // BILLING/CARE pair would merge, and the 4 shows that none did.
        Files.writeString(dir.resolve("rules.xml"), "<mergerules><mergerule precedence=\"0\" moduleA=\"BILLING\" moduleB=\"CARE\">"
            + "<mergeField propertyA=\"brn\"><comparator type=\"objectEquality\"/></mergeField></mergerule></mergerules>");
        assertEquals(4, filter(xml(dir.toString(), "rules.xml"), records()).size());
    }

    @Test
    void aFailedMergeKeepsBothRecords() throws Exception {
        // The IMSI rule does match C001 and K01, but its handler class cannot be loaded. Both
        // records must survive, and the failed merge must leave no null in their place.
        Files.writeString(dir.resolve("rules.xml"), "<mergerules><mergerule precedence=\"0\" moduleA=\"BILLING\" moduleB=\"CARE\">"
            + "<mergeField propertyA=\"IMSI\"><comparator type=\"objectEquality\"/></mergeField>"
            + "<mergeHandler classname=\"no.such.Handler\"/></mergerule></mergerules>");
        List<ICustomerRecord> result = filter(xml(dir.toString(), "rules.xml"), records());
        assertEquals(4, result.size());
        assertFalse(result.contains(null));
    }

    @Test
    void aRecordMergedByARuleIsNoCandidateOfThatRuleAgain() throws Exception {
        // Rule 1 merges C001 with K01 on IMSI. Rule 2 matches on both name and accountNumber and
        // concatenates addresses into the target field "addresses".
        Files.writeString(dir.resolve("rules.xml"), "<mergerules><mergerule precedence=\"1\" moduleA=\"BILLING\" moduleB=\"CARE\">"
            + "<mergeField propertyA=\"IMSI\"><comparator type=\"objectEquality\"/></mergeField></mergerule>"
            + "<mergerule precedence=\"2\" moduleA=\"BILLING\" moduleB=\"CARE\">"
            + "<mergeField propertyA=\"name\"><comparator type=\"string\"/></mergeField>"
            + "<mergeField propertyA=\"accountNumber\"><comparator type=\"string\"/></mergeField>"
            + "<concatenateField field=\"address\" candidateField=\"address\" targetField=\"addresses\"/></mergerule></mergerules>");
        List<ICustomerRecord> records = records();
        // This fifth record, K07, shares name and account number with C007 but not its IMSI, so
        // only rule 2 can join them. Five records minus two merges gives 3.
        records.add(record("CARE", "K07", "Eva Schmidt", "ACC-1007", "262010000000077", "+49 69 1000007", "Zeil 2, Frankfurt", null, null));
        List<ICustomerRecord> result = filter(xml(dir.toString(), "rules.xml"), records);
        assertEquals(3, result.size());
        // The expected list puts K07's address before C007's.
        assertEquals(Arrays.asList("Zeil 2, Frankfurt", "Hauptstrasse 1, Berlin"), find(result, "C007").get("addresses"));
    }

    /**
     * configDir is either a path relative to the working directory, as for the sample config, or
     * the absolute temp directory.
     */
    private static Properties xml(String configDir, String file) {
        Properties props = new Properties();
        props.setProperty(STRATEGY, XMLConfigurableStrategy.class.getName());
        props.setProperty(STRATEGY + ".config.dir", configDir);
        props.setProperty(STRATEGY + ".config.file", file);
        return props;
    }

    /**
     * A new filter per call, with properties set before initialize() and initialize() before
     * filter(). No state carries over between tests.
     */
    private static List<ICustomerRecord> filter(Properties props, List<ICustomerRecord> records) throws Exception {
        ConsolidationStrategySRFilter filter = new ConsolidationStrategySRFilter();
        filter.setProperties(props);
        filter.initialize();
        return filter.filter(records);
    }

    /**
     * Records are read as Maps by their "id" entry. get() throws NoSuchElementException when no
     * record has that id, which fails the test.
     */
    private static Map<?, ?> find(List<ICustomerRecord> records, String id) {
        return (Map<?, ?>) records.stream().filter(r -> id.equals(((Map<?, ?>) r).get("id"))).findFirst().get();
    }

    /** Two BILLING and two CARE records; the first of each is one customer (account in other case, same IMSI). */
    private static List<ICustomerRecord> records() {
        // A mutable ArrayList, so a test can append further records before filtering.
        List<ICustomerRecord> records = new ArrayList<ICustomerRecord>();
        records.add(record("BILLING", "C001", "Anna Schmidt", "ACC-1001", "262010000000001", "+49 30 1000001", "Hauptstrasse 1, Berlin", null, null));
        records.add(record("BILLING", "C007", "Eva Schmidt", "ACC-1007", "262010000000007", "+49 30 1000007", "Hauptstrasse 1, Berlin", null, null));
        records.add(record("CARE", "K01", "Anna Schmidt", "acc-1001", "262010000000001", "+49 30 1000001", "Hauptstr. 1, 10115 Berlin", "+49 170 5550001", "prefers e-mail"));
        records.add(record("CARE", "K03", "Greta Hoffmann", "ACC-3001", "262010000000009", "+49 711 3000001", "Koenigstrasse 8, Stuttgart", "+49 172 5550009", "new customer"));
        return records;
    }

    private static DefaultCustomerRecord record(String module, String id, String name, String account, String imsi,
            String phone, String address, String contactPhone, String notes) {
        // The tests read the full name back under the key "name".
        DefaultCustomerRecord record = new DefaultCustomerRecord();
        record.setModuleName(module);
        record.put("id", id);
        record.setFullName(name);
        record.put("accountNumber", account);
        record.put("IMSI", imsi);
        record.put("phoneNumber", phone);
        record.put("address", address);
        // brn is always present with a null value, which the objectEquality test relies on.
        record.put("brn", null);
        // contactPhone and notes are put only when given, so the BILLING records have no such keys
        // at all.
        if (contactPhone != null) record.put("contactPhone", contactPhone);
        if (notes != null) record.put("notes", notes);
        record.setBusinessKey("PERSON", id);
        return record;
    }

    @Test
    void aRuleWithinOneModuleMergesItsRecords() throws Exception {
        // A rule whose two modules are both BILLING, matching on address with no comparator
        // element. C001 and C007 share "Hauptstrasse 1, Berlin", so they merge into one BILLING
        // record that keeps C007's name.
        Files.writeString(dir.resolve("rules.xml"), "<mergerules><mergerule precedence=\"0\" moduleA=\"BILLING\" moduleB=\"BILLING\">"
            + "<mergeField propertyA=\"address\"/></mergerule></mergerules>");
        List<ICustomerRecord> result = filter(xml(dir.toString(), "rules.xml"), records());
        assertEquals(3, result.size());
        assertEquals("Eva Schmidt", find(result, "C007").get("name"));
        assertEquals(1, result.stream().filter(r -> "BILLING".equals(r.getModuleName())).count());
    }
}
