package com.ibm.sa.sqm.dseng.cache.cause;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.sa.cem.common.datasource.ConnectionSetupException;
import com.ibm.sa.cem.common.datasource.GenericDBConnectionFactory;
import com.ibm.sa.cem.common.db.IntermittentErrorHandler;
import com.ibm.sa.cem.common.exception.InitialisationException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Provides a caching mechanism for causes
 * 
 * 
 */
public class CauseCodeCache {

    private static final String MESSAGE_FILE = "resources/dseng/query_executor";
    private static final String UNDEFINED_CODE = "undefined_causecode";

    /** cause code map, factTable, CauseCode by cause id */
    private Map<String, Map<Long, CauseCode>> codeMap;
    /** category map, factTable, CauseCategory by category id */
    private Map<String, Map<Long, CauseCategory>> catMap;
    /** cause type map, factTable, CauseType by cause type id */
    private Map<String, Map<Long, CauseType>> causeTypeMap;

    /** Logger */
    private static CTLogger logger = LoggingManager.getLogger(CauseCodeCache.class);

    /**
     * Constructs the cache, loading the cause codes, categories and types of the given contexts from the database.
     * 
     * @param contexts
     *            list of fact tables providing cause codes
     * @throws InitialisationException 
     */
    public CauseCodeCache(List<ICauseContext> contexts) throws InitialisationException {
        // All codes, categories and types are loaded here once, and later lookups only read the
        // maps. The connection is used only while loading and is always closed in finally, and a
        // close failure is ignored. Both exception types are rewrapped with the same message, so
        // the original is the cause.
        Connection connection = null;
        try {
            connection = new GenericDBConnectionFactory().getConnection();
            initialise(connection, contexts);
        } catch (ConnectionSetupException e) {
            throw new InitialisationException("Error initialising CauseCodeCache", e);
        }
        catch (InitialisationException e) {
            throw new InitialisationException("Error initialising CauseCodeCache", e);
        }
        finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException e) {
                    // to do nothing
                }
                connection = null;
            }
        }
    }
   
    /**
     * Method to handle initialisation of the cause code cache. Creates the maps and, for each context whose cause tables
     * all exist, loads its cause categories, types and codes.
     * 
     * @param connection
     *            database connection
     * @param contexts
     *            list of cause code resource type wrappers
     * @throws InitialisationException 
     */
    private void initialise(Connection connection, List<ICauseContext> contexts) throws InitialisationException {
        // The maps are recreated on every call. Contexts that share a fact table name replace each
        // other's entries, so the last one wins.
        try {
            // initalise code and categories
            codeMap = new HashMap<String, Map<Long, CauseCode>>();
            catMap = new HashMap<String, Map<Long, CauseCategory>>();
            causeTypeMap = new HashMap<String, Map<Long, CauseType>>();
            ICauseContext context;
            for (Iterator<ICauseContext> citer = contexts.iterator(); citer.hasNext();) {
                context = citer.next();
                // testTable never returns false. A table that cannot be queried throws
                // SQLException, so one bad context fails the whole cache instead of being skipped.
                if (testTable(connection, context.getCauseCategoryTable()) && testTable(connection, context.getCauseCodeTable())
                        && testTable(connection, context.getCauseOutcomeTable()) && testTable(connection, context.getCauseTypeTable())) {
                    // Order matters: codes take their category and type from the maps filled by
                    // the two calls before this one.
                    loadAllCauseCategories(connection, context);
                    loadAllCauseTypes(connection, context);
                    loadAllCauseCodes(connection, context);
                    validateDefaultBundle(codeMap.get(context.getFactTable()));
                }
               
            }          
                    
        } // end try
        catch (SQLException e) {
            // Any SQL failure, including a missing table, ends loading. It becomes
            // InitialisationException, which the constructor wraps once more.
            logger.error(e);
            if (logger.isDebug4On()) {
                logger.debug4("Error loading cause codes and categories into cache", e);
            }
            throw new InitialisationException("Error loading cause codes and categories into cache", e);
        }
    }

    /**
     * Definition : Placeholder for validating the cause codes against the default bundle.
     * Method does nothing to date...
     * @param codes
     *            map containing the valid cause codes
     */
    private void validateDefaultBundle(Map<Long, CauseCode> codes) {
        // do nothing
    }


    /**
     * Method to perform simple query of the specified database table to determine if that database table exists.
     * 
     * @param connection
     *            database connection
     * @param table
     *            to be tested.
     * @return <code>true</code> if able to make a successful query on the the specified database table.
     * @throws SQLException
     *             passing back the parent exception if the query fails
     */
    private boolean testTable(Connection connection, String table) throws SQLException {
        Statement testStatement = null;
        ResultSet results = null;
        try {
            // count(*) only proves the table can be queried, and the count is never read. The
            // table name is concatenated into the SQL as given.
            testStatement = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            results = IntermittentErrorHandler.executeQuery(testStatement, "select count(*) from " + table);
            if (logger.isDebug4On()) {
                logger.debug4("CauseCodeCache: found table:" + table);
            }
            return true; //NOSONAR
        }
        catch (SQLException e) {
          if (logger.isDebug4On()) {
                logger.debug4("CauseCodeCache: could not found table:" + table);
            }
          throw e; //NOSONAR
       
        }
        finally {
            try {
                if (testStatement != null) testStatement.close();
            } catch (Exception e) { //NOSONAR
                // do nothing
            }
            testStatement = null;
            try {
                if (results != null) results.close();
            } catch (Exception e) {
                // do nothing
            }
        }

    }

    /**
     * Method to retrieve all cause codes from the database and insert them into the map cache of the context's
     * fact table.
     * 
     * @param connection
     *            databse connection
     * @param context
     *            cause code context
     * @throws SQLException throws the exception the has occured
     */
    private void loadAllCauseCodes(Connection connection, ICauseContext context) throws SQLException {
        HashMap<Long, CauseCode> tmpMap = new HashMap<Long, CauseCode>();
        codeMap.put(context.getFactTable(), tmpMap);
        Statement statement = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        StringBuffer sql = new StringBuffer();
        // CODE_ID and CATEGORY_ID alias the context-specific column names, so the reads below do
        // not depend on the level names.
        sql.append("SELECT ID, USERLABEL, CAUSE_TYPE_ID, DESCRIPTION, ");
        sql.append(context.getCauseCodeIdColumnName());
        sql.append(" AS CODE_ID, ");
        sql.append(context.getCauseCategoryIdColumnName());
        sql.append(" AS CATEGORY_ID FROM ");
        sql.append(context.getCauseCodeTable());
        ResultSet results = IntermittentErrorHandler.executeQuery(statement, sql.toString());
        Map<Long, CauseCategory> categories = catMap.get(context.getFactTable());
        Map<Long, CauseType> types = causeTypeMap.get(context.getFactTable());
        String label;
        long id, causeId, catId, causeTypeId;
        String desc;
        CauseCode code;

        try     {
            while (results.next()) {
                label = results.getString("USERLABEL");
                id = results.getLong("ID");
                causeId = results.getLong("CODE_ID");
                catId = results.getLong("CATEGORY_ID");
                causeTypeId = results.getLong("CAUSE_TYPE_ID");
                desc = results.getString("DESCRIPTION");
                // getLong returns 0 for SQL NULL, so a null or zero CAUSE_TYPE_ID drops the row
                // before any lookup.
                if (causeTypeId == 0) {
                    if (logger.isDebug4On()) {
                        logger.debug4("Cause code: type id not set for:"+ label+" discarding cause code.");
                    }
                    continue;
                }
                code = new CauseCode();
                code.setId(id);
                code.setCauseId(causeId);
                code.setLabel(label);
                code.setDescription(desc);
                // A missing category is only logged. The code is still cached, with a null
                // category.
                if (categories != null && categories.containsKey(catId)) {
                    code.setCategory(categories.get(catId));
                } else {
                    if (logger.isDebug4On()) {
                        logger.debug4("Cause Code references a non-existent Category: " + id + " refs " + catId);
                     }
                }
                // A missing cause type drops the code, so every cached code has a type.
                if (types != null && types.containsKey(causeTypeId)) {
                    code.setCauseType(types.get(causeTypeId));               
                } else {
                    if (logger.isDebug4On()) {
                        logger.debug4("Cause Type references a non-existent Cause Type: " + id + " refs " + causeTypeId);
                     }
                    continue;
                }
                // Keyed by CODE_ID, not ID. A later row with the same CODE_ID replaces the earlier
                // one.
                tmpMap.put(causeId, code);
            }
        } catch (SQLException e) {
            logger.error(e);
            throw e;
        } finally {
            try {
                if (statement != null) statement.close();
            } catch (Exception e) {
                // do nothing
            }

            try {
                if (results != null) {
                    results.close();
                }
            } catch (Exception e) {
                // do nothing
            }
            statement = null;
        }
    }

    /**
     * Method to retrieve all cause categories from the database and insert them into the map cache of the context's
     * fact table.
     * 
     * @param connection
     *            database connection
     * @param context
     *            cause code context
     * @throws SQLException
     *             passing the parent exception
     */
    private void loadAllCauseCategories(Connection connection, ICauseContext context) throws SQLException {
        HashMap<Long, CauseCategory> tmpMap = new HashMap<Long, CauseCategory>();
        catMap.put(context.getFactTable(), tmpMap);
        Statement statement = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT ID, USERLABEL, ");
        sql.append(context.getCauseCategoryIdColumnName());
        sql.append(" AS CATEGORY_ID FROM ");
        sql.append(context.getCauseCategoryTable());       
        ResultSet results = IntermittentErrorHandler.executeQuery(statement, sql.toString());
        String label;
        long id;
        long catId;
        CauseCategory cat;
        try {                   
            while (results.next()) {
                label = results.getString("USERLABEL");
                catId = results.getLong("CATEGORY_ID");
                id = results.getLong("ID");
                cat = new CauseCategory();
                cat.setCategoryId(catId);
                cat.setId(id);
                cat.setLabel(label);
                // Keyed by CATEGORY_ID, which cause code rows reference. A duplicate CATEGORY_ID
                // keeps the last row read.
                tmpMap.put(catId, cat);
            }
        } catch (SQLException e) {
            logger.error(e);
            throw e;
        } finally {
            try {
                if (statement != null) statement.close();
            } catch (Exception e) {
                // do nothing
            }

            try {
                if (results != null) {
                    results.close();
                }
            } catch (Exception e) {
                // do nothing
            }
            statement = null;
        }
    }
    /**
     * Method to retrieve all cause types from the database and insert them into the map cache of the context's
     * fact table.
     *
     * @param connection
     *            database connection
     * @param context
     *            cause code context
     * @throws SQLException
     *          passing the parent exception
     */
    private void loadAllCauseTypes(Connection connection, ICauseContext context) throws SQLException {
        HashMap<Long, CauseType> tmpMap = new HashMap<Long, CauseType>();
        causeTypeMap.put(context.getFactTable(), tmpMap);
        Statement statement = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT ID, USERLABEL, ");
        sql.append(context.getCauseTypeIdColumnName());
        sql.append(" AS CAUSE_TYPE_ID FROM ");
        sql.append(context.getCauseTypeTable());        
        ResultSet results = IntermittentErrorHandler.executeQuery(statement, sql.toString());

        String label;
        long id;
        long ctId;
        CauseType ct;
        try {
            while (results.next()) {
                label = results.getString("USERLABEL");
                ctId = results.getLong("CAUSE_TYPE_ID");
                id = results.getLong("ID");
                ct = new CauseType();
                ct.setCauseTypeId(ctId);
                ct.setId(id);
                ct.setLabel(label);
                // Keyed by the context's type id column, which cause code rows reference as
                // CAUSE_TYPE_ID. A duplicate keeps the last row read.
                tmpMap.put(ctId, ct);
            }
        } catch (SQLException e) {
            logger.error(e);
            throw e;
        } finally {
            try {
                if (statement != null) statement.close();
            } catch (Exception e) {
                // do nothing
            }

            try {
                if (results != null) {
                    results.close();
                }
            } catch (Exception e) {
                // do nothing
            }
            statement = null;
        }
    }
    /**
     * Method to return the cause code for the specified factTable and causeCodeId from the cache. Note that
     *  cause code may not resolve (if the cause cause db does not reflections cause snapshots). This could occur
     *	because 
     *	i. the database schema is not set up for snapshots
     *	ii. a snapshot category/cause has been added to the trace and the database tables have yet to be updated 
     *
     * @param factTable
     *            fact table the cause code is to be looked up in
     * @param causeCodeId
     *            cause code id
     * @return CauseCode CauseCode
     */
	public CauseCode getCode(String factTable, long causeCodeId) {
		// Passes the default locale, but the three-argument lookup does not use the locale, so the
		// result is the same for any locale.
		return getCode(factTable, causeCodeId, Locale.getDefault());
	}
	
    /**
     * Method to return the cause code for the specified factTable and causeCodeId from the cache. 
     *
     * @param factTable fact table the cause code is to be looked up in
     * @param causeCodeId cause code id
     * @param locale - specified locale
     * @return the cause code, or null if not found
     */
    public CauseCode getCode(String factTable, long causeCodeId, Locale locale) {
        // A null fact table, an unknown fact table or an unknown id all give null, never an
        // exception.
        CauseCode code = null;
        if (factTable != null) {
            Map<Long, CauseCode> codes = codeMap.get(factTable);
            if (codes != null) {
                code = codes.get(causeCodeId);                         
            }
        }
        return code;
    }
    
    /**
     * Method to return the cause category for the specified factTable and causeCategoryId from the cache. Note that
     *  cause category may not resolve (if the cause cause db does not reflections cause snapshots). This could occur
     *	because 
     *	i. the database schema is not set up for snapshots
     *	ii. a snapshot category/cause has been added to the trace and the database tables have yet to be updated 
     *
     * @param factTable
     *            fact table the cause category is to be looked up in
     * @param causeCategoryId
     *            cause category id
     * @return CauseCategory CauseCategory
     */
	public CauseCategory getCategory(String factTable, long causeCategoryId) {
		// Passes the default locale, which the three-argument lookup ignores.
		return getCategory(factTable, causeCategoryId, Locale.getDefault());
	}    
    
    /**
     * Method to return the cause category for the specified factTable and causeCategoryId from the cache.
     *
     * @param factTable
     *            fact table the cause category is to be looked up in
     * @param causeCategoryId
     *            cause category id
     * @param locale - specified locale
     * @return the cause category, or null if not found
     */
    public CauseCategory getCategory(String factTable, long causeCategoryId, Locale locale) {
        CauseCategory category = null;
        if (factTable != null) {
            Map<Long, CauseCategory> categories = catMap.get(factTable);
            if (categories != null) {
                category = categories.get(causeCategoryId);
            }
        }
        return category;
    }


    /**
     * @param code - cause code
     * @return the description for this cause.
     */
    public String lookupDescription(CauseCode code, Locale locale) {
           // The locale is ignored, and the description comes straight from the database row. A
           // null code throws NullPointerException.
           return code.getDescription();
    }

    /**
     * @param label
     *            the user label of the error code to be resolved
     */
    public String getLocalisedError(String label, Locale locale) {
        // The undefined_causecode message receives label as argument {0}. A missing bundle or key
        // throws MissingResourceException.
        ResourceBundle resourceBundle = ResourceBundle.getBundle(MESSAGE_FILE, locale);
        String errMsg = resourceBundle.getString(UNDEFINED_CODE);
        return MessageFormat.format(errMsg, label);
    }
}
