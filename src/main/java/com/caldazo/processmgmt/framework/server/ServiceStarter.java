/*
 * Runs the framework manager server as a process under the bootstrap controller: main passes a new
 * instance to DefaultProcessController. init must run first, because start and shutdown use the
 * registry, manager and status session it creates. start publishes the manager and status session
 * in the internal registry and may start a plugin manager; shutdown unbinds the manager and shuts
 * it down.
 */
package com.caldazo.processmgmt.framework.server;

import com.caldazo.bootstrap.DefaultProcessController;
import com.caldazo.bootstrap.ProcessProviderBase;
import com.caldazo.bootstrap.spi.ProcessController;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.processmgmt.plugins.manager.PluginManager;
import com.caldazo.processmgmt.plugins.manager.PluginManagerStarter;
import com.caldazo.processmgmt.process.status.session.StatusSessionRemote;
import com.caldazo.processmgmt.process.status.session.StatusSessionServer;
import com.caldazo.processmgmt.util.InternalRegistry;
import com.caldazo.processmgmt.util.ServerConfiguration;

import java.rmi.server.ExportException;

public class ServiceStarter extends ProcessProviderBase {

    private FrameworkManagerServer manager = null;
    private StatusSessionRemote statusSession = null;
    private InternalRegistry registry = null;

    public static void main(String[] args) throws Exception {
	ServiceStarter serviceStarter = new ServiceStarter();
	DefaultProcessController.main(serviceStarter, args);
    }

    @Override
    public void init(ProcessController pcontroller, String[] args) throws Exception {
	super.init(pcontroller, args);

	ServerConfiguration conf = ServerConfiguration.getServerConfiguration();
	try {
	    // The registry listens on the framework server port from the shared server configuration.
	    this.registry = new InternalRegistry(conf.getFmkServerPort());
	} catch (ExportException expo) {
	    String errMessage = expo.getMessage();
	    // Strip the nested cause from the message, if present
	    int nestedIndex = errMessage.indexOf("; nested exception is:");
	    if (nestedIndex >= 0) {
		errMessage = errMessage.substring(0, nestedIndex);
	    }

	    CTLogger myLog = LoggingManager.getLogger(this.getClass());
	    myLog.trace(17, new String[] { errMessage });

	    System.err.println("Failed to start the framework manager. " + errMessage);
	    // Execution continues after firePanic, so the manager and status session are still created
	    // here.
	    pcontroller.firePanic();
	}
	this.manager = new FrameworkManagerServer();
	this.statusSession = StatusSessionServer.getStatusSessionServer();
    }

    @Override
    public void shutdown() {
	super.shutdown();
	this.registry.unbind(FrameworkManagerRemote.class.getName());

	this.manager.shutdown();
    }

    @Override
    public void start() throws Exception {
	super.start();
	// Both objects are bound under the fully qualified names of their remote interfaces, which
	// clients use to look them up.
	this.registry.bind(FrameworkManagerRemote.class.getName(), this.manager);
	this.registry.bind(StatusSessionRemote.class.getName(), this.statusSession);

	// Inicializar el plugin Manager por defecto si procede
	if (PluginManagerStarter.isEnabled()) {
	    // A plugin manager is created only when PluginManagerStarter reports it as enabled.
	    PluginManager pm = new PluginManager();
	    PluginManagerStarter.start(pm);
	}
    }
}
