/*
 * Stand-in for the application server of the customer-care web app: an embedded Jetty 9.4 that
 * serves ${WMCROOT}/webapp at /customercare on localhost:<port> (argument, default 8080), with
 * JSP and BASIC sign-in against webapp/WEB-INF/users.properties (realm "Customer Care").
 */
package sample.web;

import java.io.File;
import java.net.InetSocketAddress;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;

public final class CustomerCareWebServer {

    private CustomerCareWebServer() {
    }

    public static Server start(final File webapp, final int port) throws Exception {
        final Server server = new Server(new InetSocketAddress("localhost", port));
        server.addBean(new HashLoginService("Customer Care", new File(webapp, "WEB-INF/users.properties").getPath()));
        final WebAppContext context = new WebAppContext(webapp.getPath(), "/customercare");
        context.setParentLoaderPriority(true);
        context.setConfigurations(new Configuration[] {
            new WebInfConfiguration(), new WebXmlConfiguration(), new AnnotationConfiguration()});
        server.setHandler(context);
        server.start();
        return server;
    }

    public static void main(final String[] args) throws Exception {
        final String root = System.getProperty("WMCROOT", System.getenv("WMCROOT"));
        start(new File(root, "webapp"), args.length > 0 ? Integer.parseInt(args[0]) : 8080).join();
    }
}
