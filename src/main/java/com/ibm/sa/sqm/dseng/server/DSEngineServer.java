/*
 * Runs the engine server process, which main hands with its arguments to
 * DefaultProcessController.main. init prepares summary configuration and aggregation and creates
 * one DSEngineProviderRemote session from the engine-id system property. start registers that
 * session in the shared SessionRegistrar, and shutdown unregisters and releases it, so init must
 * run before either.
 */
package com.ibm.sa.sqm.dseng.server;

import com.caldazo.bootstrap.DefaultProcessController;
import com.caldazo.bootstrap.spi.ProcessController;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.server.GenericOMServer;
import com.caldazo.service.spi.registrar.SessionRegistry;
import com.ibm.sa.sqm.dseng.service.session.DSEngineProviderRemote;
import com.ibm.sa.sqm.dseng.summary.SummaryAggregator;
import com.ibm.sa.sqm.summary.util.SummaryConfiguration;

public final class DSEngineServer extends GenericOMServer {

    private DSEngineProviderRemote dsSession = null;
    
    private final static String PROPERTY_ENGINEID = "com.ibm.sa.cem.ds.engine.id";
    
    @Override
    public void init(ProcessController caldazoServiceTools, 
            String []commandLineArguments) throws Exception {
        super.init(caldazoServiceTools, commandLineArguments);
        SummaryConfiguration.init();
        String engineID = System.getProperty(PROPERTY_ENGINEID);
        // An unset property gives the session an empty id instead of null.
        if (engineID == null) engineID = "";
        SummaryAggregator.init();
        dsSession = new DSEngineProviderRemote(engineID);
    }
    
    @Override
    public void start() throws Exception {
        SessionRegistry registry = SessionRegistrar.getSessionRegistrar();
        registry.registerSession(dsSession);
        super.start();        
        // Metadata is requested only after the session is registered and the base server has
        // started.
        dsSession.getAllEntityMetadata();
    }
    
    @Override
    public void shutdown() {
        SessionRegistry registry = SessionRegistrar.getSessionRegistrar();
        // An Exception from unregistering or releasing is printed and swallowed, so the base
        // shutdown below still runs.
        try {
            registry.unregisterSession(dsSession);
            dsSession.release();
        } catch (Exception e) {
            System.err.println(e.getMessage());
            e.printStackTrace();
        }
        super.shutdown();
    }
    
    public static void main(String [] commandLineParameters) {
        DSEngineServer server;
        try {
            server = new DSEngineServer();
            DefaultProcessController.main(server, commandLineParameters);
        } catch(Exception exception) {
            exception.printStackTrace();
            // A failure while constructing the server or inside the controller run ends the JVM
            // with status 1.
            System.exit(1);
        }
    }
}
