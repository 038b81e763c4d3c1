/*
 * Starts CRMProxyServer in a child JVM with this JVM's class path, a temporary CRM root from
 * CrmTestData and a free registry port. It then looks up the "crm"/"default" session from this JVM
 * through SessionRegistrar and calls it remotely: ping, database count, searches by criteria, by
 * type and by id list, name lookup and metadata. Both JVMs share the registry-port system
 * property, and this JVM's value is restored in finally, where the child is also stopped.
 */
package com.ibm.sa.cem.crm.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldazo.service.OMException;
import com.caldazo.service.registrar.SessionRegistrar;
import com.ibm.sa.cem.crm.CrmTestData;
import com.ibm.sa.cem.crm.module.spi.metadata.CRMPropertyMetadata;
import com.ibm.sa.cem.crm.module.spi.metadata.CRMSearchMetadata;
import com.ibm.sa.cem.crm.service.spi.session.CRMSessionLocal;
import com.ibm.sa.cem.crm.service.spi.transfer.CustomerRecord;
import com.ibm.sa.cem.crm.service.transfer.DefaultCustomerSearchCriteria;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The CRM proxy server in its own JVM, as README starts it, answering a client in this JVM
 * through the session registry (and so through CRMSessionServer_Stub).
 */
class CRMProxyServerTest {

    @Test
    @Timeout(120)
    void servesTheCrmSessionToAnotherJvm() throws Exception {
        // The port comes from a socket bound to port 0 and closed again, so that the child can
        // bind it next.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Kept so the finally block can restore the previous value, or clear it if there was none.
        String previousPort = System.getProperty(SessionRegistrar.REGISTRY_PORT);
        try (CrmTestData data = new CrmTestData()) {
            // Runs the child with the same java executable as this JVM.
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            Process server = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "-DWMCROOT=" + data.root(), "-D" + SessionRegistrar.REGISTRY_PORT + "=" + port,
                CRMProxyServer.class.getName()).inheritIO().start();
            try {
                // The lookup in this JVM reads the registry port from this property, so it must
                // equal the port handed to the child.
                System.setProperty(SessionRegistrar.REGISTRY_PORT, String.valueOf(port));
                CRMSessionLocal crm = lookup(server);

                assertTrue(crm.ping());
                assertEquals(2, crm.getCustomerDatabaseCount());

                DefaultCustomerSearchCriteria byName = criteria("name", "schmidt");
                // The count is 3 (C001, C007 and CARE's K01), while the returned list holds only
                // two ids. C001 carries the CARE address and phones, which shows that K01 was
                // merged into it.
                assertEquals(3, crm.searchForNumCustomerRecords(byName));
                List<CustomerRecord> found = crm.searchForCustomerRecords(byName);
                assertEquals(Set.of("C001", "C007"), ids(found));
                Map<?, ?> anna = (Map<?, ?>) found.stream().filter(r -> "C001".equals(((Map<?, ?>) r).get("id"))).findFirst().get();
                assertEquals("Hauptstr. 1, 10115 Berlin", anna.get("address"));
                assertEquals(Arrays.asList("+49 170 5550001", "+49 30 1000001"), anna.get("phones"));
                assertFalse(anna.containsKey("notes"));

                // The customer type is given as "business", "Person" and "person" against the
                // upper-case type names, so these calls expect type names to match regardless of
                // case.
                assertEquals(2, crm.searchForNumCustomerRecords("business", new DefaultCustomerSearchCriteria()));
                assertEquals(Set.of("C001", "C007"), ids(crm.searchForCustomerRecords("Person", criteria("name", "Schmidt"))));
                // C005 is asked for but absent from the result, so only ids that were found come
                // back.
                assertEquals(Set.of("C002", "K03"), ids(crm.searchForCustomerRecords("PERSON", Arrays.asList((Object) "C002", "K03", "C005"))));
                assertEquals("Greta Hoffmann", crm.getCustomerName("person", "K03"));

                List<String> types = new ArrayList<String>();
                for (CRMSearchMetadata metadata : crm.getSearchMetadata()) {
                    types.add(metadata.getCustomerTypeName());
                    if (metadata.getCustomerTypeName().equals("PERSON")) {
                        List<String> names = new ArrayList<String>();
                        for (CRMPropertyMetadata property : metadata.getResultAttributes()) names.add(property.getName());
                        assertTrue(names.contains("contactPhone"), names.toString());
                        assertEquals("id", metadata.getResultPrimaryKey());
                    }
                }
                // The search metadata is expected in the order PERSON, then BUSINESS.
                assertEquals(Arrays.asList("PERSON", "BUSINESS"), types);
                assertEquals(Set.of("crm.billing.person", "crm.billing.business", "crm.care.person"), crm.getCustomerMetadata().keySet());
            } finally {
                // Asks the child to end, waits up to 20 seconds, then kills it forcibly if it is
                // still alive.
                server.destroy();
                if (!server.waitFor(20, TimeUnit.SECONDS)) server.destroyForcibly();
                if (previousPort == null) System.clearProperty(SessionRegistrar.REGISTRY_PORT);
                else System.setProperty(SessionRegistrar.REGISTRY_PORT, previousPort);
            }
        }
    }

    /**
     * Retries every 200 ms while the cause is NotBoundException or ConnectException, meaning the
     * registry or the session is not up yet. It rethrows after more than 300 retries (about 60
     * seconds), on any other failure, or once the child process has died.
     */
    private static CRMSessionLocal lookup(Process server) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return (CRMSessionLocal) SessionRegistrar.getSessionRegistrar().lookupSession("crm", "default");
            } catch (OMException e) {
                boolean starting = e.getCause() instanceof java.rmi.NotBoundException || e.getCause() instanceof java.rmi.ConnectException;
                if (i > 300 || !starting || !server.isAlive()) throw e;
                Thread.sleep(200);
            }
        }
    }

    /**
     * Criteria with a single search parameter.
     */
    private static DefaultCustomerSearchCriteria criteria(String key, Object value) {
        DefaultCustomerSearchCriteria criteria = new DefaultCustomerSearchCriteria();
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put(key, value);
        criteria.setSearchParameters(parameters);
        return criteria;
    }

    /**
     * A TreeSet ignores the order of the records, so comparing it with Set.of checks only which
     * ids came back.
     */
    static Set<Object> ids(List<CustomerRecord> records) {
        Set<Object> ids = new TreeSet<Object>();
        for (CustomerRecord record : records) ids.add(((Map<?, ?>) record).get("id"));
        return ids;
    }
}
