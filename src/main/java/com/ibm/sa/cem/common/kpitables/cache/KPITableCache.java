package com.ibm.sa.cem.common.kpitables.cache;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.sm.rm.cache.RTCacheImpl;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.xml.common.ParsingException;
import com.ibm.sa.cem.common.exception.InitialisationException;
import com.ibm.sa.cem.common.kpitables.api.KPITable;
import com.ibm.sa.cem.common.kpitables.api.KPITableField;
import com.ibm.sa.cem.common.kpitables.api.KPITableNotFoundException;
import com.ibm.sa.cem.common.kpitables.util.ErrorCodes;
import com.ibm.sa.cem.common.kpitables.xml.KPICatalog;
import com.ibm.sa.cem.common.util.CEMUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Singleton holding the metadata of every KPI table, keyed by name. The metadata is merged from
 * dstable/kpitables.xml in each subdirectory of the CEM solution directory.
 */
public final class KPITableCache {

    /**
     * Define logger
     */
    private static CTLogger logger = LoggingManager.getLogger(KPITableCache.class);
    
    private static final String RELATIVE_TABLE_PATH = "dstable/kpitables.xml";
    
    /**
     * Singleton implementation
     */
    private static KPITableCache instance;
    
    private static final String FACTTABLE_KEY_CUSTOMER = "_CR";
    
    private static final String FACTTABLE_KEY_CUSTOMERGROUP = "_CG";
    
    private static final String FACTTABLE_KEY_FACTTABLE = "_FT";
        
    // initialize the instance
    static {
        // Any failure while building the instance fails class initialisation, leaving the class
        // unusable in this class loader.
        try {
            instance = new KPITableCache();
        } catch (InitialisationException e) {
           throw new RuntimeException(e);
        }
    }
    
    // private variables
    private RTCacheImpl rtCache = null;
    
    /**
     * A new map is assigned on every load rather than clearing the old one. Callers that kept an
     * earlier map keep its old contents.
     */
    private volatile Map<String,KPITable> tables = null;
    
    
    /**
     * Initialize the cache
     * @throws InitialisationException
     */
    private KPITableCache() throws InitialisationException
    {
    	// Created once and shared by every catalog reader across all reloads.
    	try {
			rtCache = new RTCacheImpl();
		} catch (OMException exception) {
			throw new InitialisationException(exception);
		}
        initializeKPITableCache();
    }
    
    /**
    * Get the singleton instance.
    * @return KPITableCache
    */
   public static KPITableCache getInstance()
   {
       return instance;
   }

    /**
     * Reset the cache and it's entries
     * @throws InitialisationException
     */
    public void reset() throws InitialisationException
    {
    	if(logger.isDebug4On()) {
    		logger.debug4("KPITableCache: reset");
    	}
        // Replaces the table map with a freshly read one.
        initializeKPITableCache();
        
    	if(logger.isDebug4On()) {
    		if(tables != null) {
    			logger.debug4("KPITableCache reset: loaded:"+tables.size()+" tables");
    		}
    		else {
    			logger.debug4("KPITableCache: no tables");
    		}
    	}
    }

    /**
     * Initialize the cache and it's entries.
     * @throws InitialisationException
     */
    private void initializeKPITableCache() throws InitialisationException {

        // create new map of tables
        Map<String,KPITable> loaded = new HashMap<String,KPITable>();
        
        // Tables are read into a new map that replaces the current one only after every catalog
        // has loaded. If a parse error or a duplicate name stops the load, the current map stays.
        KPICatalog kpiCatalog;
        try {
            String catalogFile = null;
            String config_path = CEMUtil.getCEMSolutionDirectory();
            File f = new File (config_path);
            List<String> names = new ArrayList<String>();
            File [] dirs = f.listFiles();
            // listFiles gives null when the path is not a readable directory; the map then stays
            // empty.
            if (dirs!=null) {
                for (int x=0; x < dirs.length; x++) {
                    // Only subdirectories are scanned; plain files in the solution directory are
                    // ignored. Their order follows listFiles, which is unspecified.
                    if (dirs[x].isDirectory()) {
                        if (logger.isDebug4On()) {
                            logger.debug4("Is a directory: " + dirs[x].toString());
                        }
                        names.add(dirs[x].toString());
                    }
                }
                for(String name:names){
                    StringBuffer path = new StringBuffer();
                    path.append(name);
                    path.append('/');
                    // For a subdirectory "<solution>/modelA" this gives
                    // "<solution>/modelA/dstable/kpitables.xml".
                    path.append(RELATIVE_TABLE_PATH);
                    catalogFile = path.toString();
                    File file = new File(catalogFile);
                    // Subdirectories without a catalog file are skipped without logging.
                    if(!file.exists()){
                        continue;
                    }
                    
                    if(catalogFile != null) {
                        if(logger.isDebug4On()) {
                            logger.debug4("KPITableCache: loading kpi cache file:" + catalogFile);
                        }
                        
                        kpiCatalog = new KPICatalog(rtCache);

                        HashMap<String,KPITable> tmp = kpiCatalog.readKPITables(catalogFile);
                        
                        for(String key:tmp.keySet()) {
                            
                            // Table names must be unique across all catalogs; one clash aborts the
                            // whole load.
                            if(loaded.get(key) != null) {
                                if(logger.isDebug1On()) {
                                    logger.debug1("KPITableCache: failed to initialize: duplicate table name:" + key);
                                }
                                
                                throw new InitialisationException(logger.error(ErrorCodes.DUPLICATE_KPITABLE_NAME, new Object[]{catalogFile, key}));
                            }
                        }
                        loaded.putAll(tmp);
                        
                    }else {
                        if(logger.isDebug4On()) {
                            logger.debug4("KPITableCache: discard kpi cache file:" + name);
                            logger.debug4("KPITableCache:catalog file  :" + catalogFile);
                        }        
                    }
                }

                if(logger.isDebug4On()) {
                    
                    for(String nm:loaded.keySet()) {
                        logger.debug4("KPITable cache:"+nm+"->"+loaded.get(nm).getFields().length+" fields");
                    }
                }
            }
            else {
                if(logger.isDebug4On()) {
                    logger.debug4("No KPI Directory configured: no CEM model installed.");
                }
            }
            tables = loaded;
        }
        catch (ParsingException e) {
            throw new InitialisationException(e);
        }
    }

    /**
     * Looks up a kpi table by name and returns the metadata for that table or null
     * if not found; on a miss the cache is reloaded first
     * @param tableName name of the kpi table that you are looking fore
     * @return KPITable table metadata for the specified table
     * @throws KPITableNotFoundException
     */
    public KPITable lookupKPITable(String tableName,boolean isCustomerGroup) throws KPITableNotFoundException
    {
        if(isCustomerGroup){
            // Everything from the first "_FT" on has its first "_CR" changed to "_CG". For
            // example, "KPI_CR_FT_CR" becomes "KPI_CR_FT_CG"; the part before "_FT" is untouched.
            // A name without "_FT" gives index -1 and the substring call throws
            // StringIndexOutOfBoundsException.
            int indexofFT = tableName.indexOf(FACTTABLE_KEY_FACTTABLE);
            String head = tableName.substring(0,indexofFT);
            String tail = tableName.substring(indexofFT,tableName.length());
            // replace first occurance of _CR with _CG
            tail = tail.replaceFirst(FACTTABLE_KEY_CUSTOMER, FACTTABLE_KEY_CUSTOMERGROUP);
            tableName = head + tail;
        }
		if(logger.isDebug4On()) {
			logger.debug4("lookupKPITable#KPITableCache: "+tableName);
		}
		// A miss rereads every catalog from disk, so each lookup of an unknown name costs a full
		// reload. A failed reload is only logged. This method returns null instead of throwing
		// KPITableNotFoundException.
		if (tables.get(tableName) == null) {
			try {
				initializeKPITableCache();
			} catch (InitialisationException e) {
				logger.error(e);
			}
		}
        return tables.get(tableName);
    }

    /**
     * Looks up a kpi table metadata and returns the list of resource types
     * of its visible resource id fields
     * @param tableName name of the kpi table that you are looking fore
     * @return List of CachedResourceType associated with the table
     * @throws KPITableNotFoundException
     */
    public List lookupKPITableResourceTypes(String tableName,boolean isCustomerGroup) throws KPITableNotFoundException
    {
        
        // lookup table kpi by name
        KPITable kpiTable = lookupKPITable(tableName,isCustomerGroup);
        // The message shows the name as passed in, before any customer group rewrite.
        if (kpiTable == null)
        {
            throw new KPITableNotFoundException("KPITable " + tableName + " not found");
        }

        List resourceTypes = new ArrayList();

        // Resource types come back in field order, one per visible RESOURCEID field.
        List resourceFields = getResourceFields(kpiTable);

        // collect the resource type of each resource field
        for (Iterator iter = resourceFields.iterator(); iter.hasNext();) {

            KPITableField rf = (KPITableField)iter.next();
            resourceTypes.add(rf.getResourceType());
        }

        return resourceTypes;
        
    }

    /**
     * return the cause code of the first cause context field of this table,
     * or the table's default cause code
     * @param tableName
     * @return
     * @throws KPITableNotFoundException
     */
    public CachedResourceType lookupKPITableCauseCodeType(String tableName,boolean isCustomerGroup) throws KPITableNotFoundException
    {
        
        // lookup table kpi by name
        KPITable kpiTable = lookupKPITable(tableName,isCustomerGroup);
        if (kpiTable == null)
        {
            throw new KPITableNotFoundException("KPITable " + tableName + " not found");
        }

        // loop through the fields and find the first cause context field
        CachedResourceType causeCode = null;

        KPITableField rf[] = kpiTable.getFields();
        // The first cause context field wins. A null array and null entries are passed over.
        for(int i = 0; rf != null && i < rf.length; i ++) {
            KPITableField rfe = rf[i];
            if(rfe != null && rfe.isCauseContextField()) {
                causeCode = rfe.getCauseCode();
                break;
            }
        }
        if(causeCode == null) {
            causeCode = rtCache.getResourceType(kpiTable.getDefaultCauseCode());
            logger.debug4("KPITableCache: tried to default to caude_code:"+causeCode);
        }
        return causeCode;
    }
    
    /**
     * return the cause type of the first cause context field of this table,
     * or the table's default cause type
     * @param tableName
     * @return
     * @throws KPITableNotFoundException
     */
    public CachedResourceType lookupKPITableCauseType(String tableName,boolean isCustomerGroup) throws KPITableNotFoundException
    {
        
        // lookup table kpi by name
        KPITable kpiTable = lookupKPITable(tableName,isCustomerGroup);
        if (kpiTable == null)
        {
            throw new KPITableNotFoundException("KPITable " + tableName + " not found");
        }

        // loop through the fields and find the first cause context field
        CachedResourceType causeType = null;

        // The cause type comes from the same first field that has a cause code. If that field's
        // cause type is null, the table default is used and later fields are not searched.
        KPITableField rf[] = kpiTable.getFields();
        for(int i = 0; rf != null && i < rf.length; i ++) {
            KPITableField rfe = rf[i];
            if(rfe != null && rfe.isCauseContextField()) {
                causeType = rfe.getCauseType();
                break;
            }
        }
        if(causeType == null) {
            causeType = rtCache.getResourceType(kpiTable.getDefaultCauseType());
            logger.debug4("KPITableCache: tried to default to caude_type:"+causeType);
        }
        return causeType;
    }
    
    /**
     * Looks up the metadata for all of the kpi tables.
     * @return Map table metadata for all of the KPI tables, with name as key 
     */
    public Map<String,KPITable> getKPITables()
    {
    	// Returns the live map. Changes made by callers alter the cache, and a reload swaps in a
    	// new map that earlier callers do not see.
    	return tables;
    }
    
    /**
     * Returns the visible resource id fields of the table.
     */
    private List getResourceFields(KPITable kpiTable) {
        
        List<KPITableField> resFields = new ArrayList<KPITableField>();
        KPITableField[] fields = kpiTable.getFields();
        for(int i = 0; i < fields.length; i ++ ) {
            if(fields[i].getType() == KPITableField.Type.RESOURCEID && fields[i].isVisible()) {
                resFields.add(fields[i]);
            }
        }
        return resFields;
    }
    
    /**
     * Shuts down the resource type cache shared by all catalog readers. reset does not create a
     * new one.
     */
    public void release() {
        if(rtCache != null) {
            rtCache.shutdown();
        }
    }

}
