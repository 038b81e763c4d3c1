/*
 * Builds the list of cause contexts by walking every fact table known to KPITableCache. A
 * CauseContextImpl is made for each table whose cause code and cause type resource types both
 * resolve. Tables lacking either type are skipped with a debug message. A missing table aborts the
 * whole resolution.
 */
package com.ibm.sa.sqm.dseng.cache.cause;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.ibm.sa.cem.common.kpitables.api.KPITable;
import com.ibm.sa.cem.common.kpitables.api.KPITableNotFoundException;
import com.ibm.sa.cem.common.kpitables.cache.KPITableCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Cause code context resolver impl.
 * 
 * 
 */
public class CauseContextResolverImpl implements ICauseContextResolver {
    
    private static CTLogger LOGGER = LoggingManager.getLogger(CauseContextResolverImpl.class);        
    
    /**
     * Empty constructor for CauseContextResolverImpl
     */
    public CauseContextResolverImpl()  {
        // construction is pretty much a No-Op here
    }   
    
    /* (non-Javadoc)
     * @see com.ibm.sa.sqm.dseng.cache.cause.ICauseContextResolver#resolveContexts()
     */
    @SuppressWarnings("unchecked")
    public List<ICauseContext> resolveContexts() throws CauseContextResolverException {
            // Contexts are added in the iteration order of the map's key set.
            KPITableCache kpiTableCache = KPITableCache.getInstance();
            List<ICauseContext> contexts = new ArrayList<ICauseContext>();
            Map<String, KPITable> kpiTables = kpiTableCache.getKPITables();
            Iterator<String> tableNames = kpiTables.keySet().iterator();
            CachedResourceType causeCode;
            CachedResourceType causeType;
            String tableName;
            while (tableNames.hasNext()) {
                tableName = tableNames.next();
                try {
                    // The second argument is passed through as false to both lookups.
                    causeCode = kpiTableCache.lookupKPITableCauseCodeType(tableName, false);
                    causeType = kpiTableCache.lookupKPITableCauseType(tableName, false);
                    // Create a new cause codes context for this fact table
                    if (causeCode != null && causeType != null) {
                        // This constructor can throw IllegalArgumentException if the cause code
                        // type is not hierarchical with four levels. That exception is not caught
                        // here and propagates to the caller.
                        contexts.add(new CauseContextImpl(tableName, causeCode, causeType));
                    } else {
                        if (LOGGER.isDebug4On()) {
                            LOGGER.debug4("No cause code information available for fact table - "+tableName);
                        }
                    }
                } catch (KPITableNotFoundException e) {
                    // Discards any contexts gathered so far and wraps the cause in the checked
                    // resolver exception.
                    throw new CauseContextResolverException(e);
                }            
            }        
        // Returns an empty list when no fact table has both cause types.
        return contexts;
    }
}
