/*
 * Starts the webapp directory in Jetty once for the class, on a free port. WMCROOT points to a
 * fresh CrmTestData root, and the security audit log goes to that root's audit folder. Tests send
 * requests with Basic credentials and share the server and the audit file. The previous values of
 * both system properties are restored when the class ends, and the class-level timeout applies to
 * each test.
 */
package com.ibm.sa.customercare.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.sa.cem.crm.CrmTestData;

import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import sample.web.CustomerCareWebServer;

/**
 * The customer-care web app (webapp/) in Jetty, over the sample CRM data: the search and report
 * servlets with BASIC sign-in and roles, and the portlet in the stand-in portal.
 */
@Timeout(120)
class CustomerCareWebTest {

    private static final String[] PROPERTIES = {"WMCROOT", "security.log.dir"};

    /**
     * PREVIOUS[i] holds the old value of PROPERTIES[i], and null means the property was unset.
     */
    private static final String[] PREVIOUS = new String[PROPERTIES.length];

    private static CrmTestData data;

    private static Server server;

    private static String base;

    private static Path audit;

    private final HttpClient client = HttpClient.newHttpClient();

    @BeforeAll
    static void start() throws Exception {
        data = new CrmTestData();
        audit = data.root().resolve("audit");
        for (int i = 0; i < PROPERTIES.length; i++) PREVIOUS[i] = System.getProperty(PROPERTIES[i]);
        System.setProperty("WMCROOT", data.root().toString());
        System.setProperty("security.log.dir", audit.toString());
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Both properties are set before the start, so the webapp reads the test root and writes
        // its audit log under it.
        server = CustomerCareWebServer.start(new File("webapp"), port);
        base = "http://localhost:" + port + "/customercare";
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
        for (int i = 0; i < PROPERTIES.length; i++) {
            if (PREVIOUS[i] == null) System.clearProperty(PROPERTIES[i]);
            else System.setProperty(PROPERTIES[i], PREVIOUS[i]);
        }
        data.close();
    }

    @Test
    void customerSearchHidesVvipsFromNonVipUsersAndAuditsEachSearch() throws Exception {
        // Every search field is sent, the unused ones empty, with neither exact nor case-sensitive
        // matching.
        String query = "/search?Customer_Name=schmidt&Customer_Account=&Customer_Phone=&Customer_BRN=&Customer_ID=&Search_Exact=false&Search_Case=false";
        HttpResponse<String> alice = get("alice:alice1", query);
        assertEquals(200, alice.statusCode());
        // The first account gets only C001, in exactly this JSON with CARE's address merged in.
        assertEquals("[{\"Customer_Addr\":\"Hauptstr. 1, 10115 Berlin\",\"Customer_Name\":\"Anna Schmidt\",\"Customer_Phone\":\"+49 30 1000001\","
            + "\"Customer_BRN\":null,\"Customer_Account\":\"ACC-1001\",\"Customer_ID\":\"C001\",\"Customer_IMSI\":\"262010000000001\","
            + "\"Customer_Service\":\"Voice+Data\"}]", alice.body().trim());
        // The second account also gets C007.
        String bob = get("bob:bob1", query).body();
        assertTrue(bob.contains("\"Customer_ID\":\"C007\"") && bob.contains("\"Customer_ID\":\"C001\""), bob);

        // "test" matches more records than allowed, so the search is refused with 400 and a
        // message giving the limit of 60.
        HttpResponse<String> tooLarge = get("bob:bob1", query.replace("schmidt", "test"));
        assertEquals(400, tooLarge.statusCode());
        assertTrue(tooLarge.body().contains("Your query matched up to 60 results."), tooLarge.body());

        // The three searches leave only two Search lines, so the refused one is not audited.
        List<String> lines = Files.readAllLines(audit.resolve("flcc_audit.log")).stream().filter(l -> l.endsWith(",Search")).toList();
        assertEquals(2, lines.size());
        // Each line ends with user, client address, {field|value}, the returned account numbers
        // joined by "|", and "Search". The second line lists ACC-1007 before ACC-1001.
        assertTrue(lines.get(0).endsWith(",alice,127.0.0.1,{Customer_Name|schmidt},{ACC-1001},Search"), lines.get(0));
        assertTrue(lines.get(1).endsWith(",bob,127.0.0.1,{Customer_Name|schmidt},{ACC-1007|ACC-1001},Search"), lines.get(1));
    }

    @Test
    void reportLaunchGivesEachLineItsReportAndRefusesOthers() throws Exception {
        String query = "/report?serverHost=localhost&serverPort=9300&imsi=262010000000001&name=Anna%20Schmidt&account=ACC-1001";
        String first = get("alice:alice1", query).body().trim();
        // The report URL uses https with the serverHost and serverPort sent in the query.
        assertTrue(first.startsWith("https://localhost:9300/tarf/servlet/component?b_action=cognosViewer"), first);
        // The first-line report passes IMSI and name, with the space encoded as "+". A parameter
        // not in the query appears as "undefined".
        assertTrue(first.contains("First%20Line%20Customer%20Care") && first.contains("&p_IMSI=262010000000001&p_Name=Anna+Schmidt&p_Phone=undefined"), first);
        String second = get("bob:bob1", query).body().trim();
        // The second-line report passes account, a time range of 2 and address instead.
        assertTrue(second.contains("Second%20Line%20Customer%20Care") && second.contains("&p_Account=ACC-1001&p_Time_Range=2&p_Address=undefined"), second);
        // The third account gets a server error for the report, and a request with no
        // Authorization header gets 401.
        assertEquals(500, get("dave:dave1", query).statusCode());
        assertEquals(401, client.send(HttpRequest.newBuilder(URI.create(base + query)).build(), HttpResponse.BodyHandlers.ofString()).statusCode());
    }

    @Test
    void portletRendersTheViewInItsWindow() throws Exception {
        HttpResponse<String> page = get("dave:dave1", "/portal");
        assertEquals(200, page.statusCode());
        // The portal sends the portlet's cache settings as response headers.
        assertEquals("0", page.headers().firstValue("portlet.expiration-cache").get());
        assertEquals("FALSE", page.headers().firstValue("portlet.use-cached-content").get());
        assertEquals("text/html", page.headers().firstValue("Content-Type").get());
        // The view's div takes its id and data-window from the portlet window name.
        assertTrue(page.body().contains("<div id=\"cc_customerCareWindow1_view\" class=\"customerCare\" data-window=\"customerCareWindow1\">"), page.body());
        // Called directly, outside the portal, the JSP gets no window name, so data-window is
        // empty.
        assertTrue(get("dave:dave1", "/jsp/customerCare.jsp").body().contains("data-window=\"\""));
    }

    private HttpResponse<String> get(String user, String path) throws Exception {
        // Basic credentials are "user:password" in UTF-8, Base64-encoded.
        String basic = Base64.getEncoder().encodeToString(user.getBytes(StandardCharsets.UTF_8));
        return client.send(HttpRequest.newBuilder(URI.create(base + path)).header("Authorization", "Basic " + basic).build(),
            HttpResponse.BodyHandlers.ofString());
    }
}
