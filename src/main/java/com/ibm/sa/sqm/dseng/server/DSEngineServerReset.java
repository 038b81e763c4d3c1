/*
 * Asks each analysis engine named in the configuration to reset. main reads the report and UI
 * service-id properties, splits each on spaces and prefixes every id with "cemanalysis", report
 * ids first. It then calls reset once per resulting session name. reset looks the name up in the
 * SessionRegistrar under "default" and invokes reset only on an engine that is found and answers
 * ping.
 */
package com.ibm.sa.sqm.dseng.server;

import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.registrar.SessionRegistrar;
import com.ibm.sa.sqm.dseng.conf.DSEngineConfiguration;
import com.ibm.sa.sqm.dseng.service.spi.session.DSEngineServiceLocal;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class DSEngineServerReset {

    private final static CTLogger logger = LoggingManager.getLogger(DSEngineServerReset.class);
    
    public static void main(String args[]) {
        try {
            DSEngineConfiguration dsec = new DSEngineConfiguration();
            URLPropertiesConfiguration config = dsec.loadDSEngineConfiguration();
            
            String IDs = config.getProperty("service.id.resolver.report");
            String UIIds = config.getProperty("service.id.resolver.ui");
            
            StringTokenizer tok = null;
            // Neither property may be null or blank. Both are checked before any engine is
            // touched, and the resulting IllegalArgumentException is caught and printed by the
            // outer catch.
            if (IDs != null && IDs.trim().length() > 0) {
                tok = new StringTokenizer(IDs, " ");    
            } else {
                throw new IllegalArgumentException("The report service identifiers are null or empty. This property is mandatory.");
            }
            List<String> listIDs = new ArrayList<String>();
            while (tok.hasMoreElements()) {
                 String next = (String)tok.nextElement();
                 // Example: "a b" gives cemanalysisa and cemanalysisb. Consecutive spaces produce
                 // no empty tokens, and an id present in both properties is reset twice, since the
                 // list keeps duplicates.
                 listIDs.add("cemanalysis" + next.trim());
            }
            
            if (UIIds != null && UIIds.trim().length() > 0) {
                tok = new StringTokenizer(UIIds, " ");    
            } else {
                throw new IllegalArgumentException("The UI service identifiers are null or empty. This property is mandatory.");
            }
            
            while (tok.hasMoreElements()) {
                 String next = (String)tok.nextElement();
                 listIDs.add("cemanalysis" + next.trim());
            }
            
            for (int i=0; i<listIDs.size(); i++) {
                reset(listIDs.get(i));
            }         
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    private static void reset(String identifier) {
        try {
            SessionRegistrar registrar = SessionRegistrar.getSessionRegistrar();
            DSEngineServiceLocal analysisEngine = (DSEngineServiceLocal) registrar.lookupSession(identifier, "default");
            // A null lookup result or a failed ping is logged at debug4 level only when that level
            // is enabled, and the engine is skipped.
            if (analysisEngine == null || !analysisEngine.ping()) {
                if (logger.isDebug4On()) logger.debug4("CEMAnalysisServiceLocator : failed to find analysis service local : "+identifier);
                analysisEngine = null;
            }
            if (analysisEngine != null) {
                logger.debug4("Server reset: trying to invoke reset on:"+identifier);
                analysisEngine.reset();
            }
        } catch (Throwable e) {
            logger.error(e);
        }
    }
}
