/*
 * Runs a server process that hosts one CRM session: init builds the session after the base init,
 * start registers it with the session registrar before starting the base server, and shutdown
 * unregisters and releases it before the base shutdown.
 */
package com.ibm.sa.cem.crm.server;

import com.caldazo.bootstrap.DefaultProcessController;
import com.caldazo.bootstrap.spi.ProcessController;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.server.GenericOMServer;
import com.caldazo.service.spi.registrar.SessionRegistry;
import com.ibm.sa.cem.crm.service.session.CRMSessionServer;

public class CRMProxyServer extends GenericOMServer {

	private CRMSessionServer crmSession = null;

	public void init(ProcessController id, String[] initArgs) throws Exception {
		super.init(id, initArgs);	
		crmSession = new CRMSessionServer();
	}

	public void start() throws Exception {
		SessionRegistry regService = SessionRegistrar.getSessionRegistrar();
		// Uses the session created in init, so init must have run first.
		regService.registerSession(crmSession);
		super.start(); 
	}

	public void shutdown() {
		SessionRegistry regService = SessionRegistrar.getSessionRegistrar();
		try {
			regService.unregisterSession(crmSession);
			crmSession.release();
		}catch (Exception ex) {
			System.err.println (ex.getMessage());
			ex.printStackTrace();
		}
		// Reached even when unregistering or releasing fails, since those errors are only printed.
		super.shutdown();
	}

	public static void main(String[] args) {
		try {
			CRMProxyServer server = new CRMProxyServer(); 
			DefaultProcessController.main(server,args);
		}catch (Exception ex) {
			ex.printStackTrace();
			System.exit(1);
		}				
	}
}
