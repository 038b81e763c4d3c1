/*
 * Reads a KPI catalog XML file through a SAX broker and builds a map of KPI tables. The
 * constructor parses the classpath types.xml, builds a KPITableReader and registers one handler
 * for "table" elements and one for "catalog" elements. readKPITables records the catalog's
 * directory, clears the map and drives the parser. The catalog handler sets the default cause
 * code, cause type and location resource type, and each table handler reads its referenced file
 * and stamps those defaults on the result. The handlers share this state through the enclosing
 * instance, so a table element that appears before any catalog element gets null defaults.
 */
package com.ibm.sa.cem.common.kpitables.xml;

import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.type.TypeLocator;
import com.caldazo.jdbc.type.xml.TypeXMLReader;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.rm.cache.RTCacheImpl;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;
import com.caldazo.xml.sax.GenericSAXParser;
import com.ibm.sa.cem.common.kpitables.api.KPITable;
import com.ibm.sa.cem.common.kpitables.util.ErrorCodes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;

public class KPICatalog extends GenericSAXBroker {

	/**
	 * Holds the tables of the catalog being read, keyed by table name. readKPITables clears and
	 * refills this same object and returns it, so a caller holding an earlier result sees it
	 * emptied by the next call.
	 */
	private final HashMap<String, KPITable> tables = new HashMap<String, KPITable>();

	private static final String DEFAULT_LOCATION_RESTYPE = "Location";

	private static final CTLogger trace = LoggingManager
			.getLogger(KPICatalog.class);

	/**
	 * One reader serves every table entry and also supplies the customer relations returned by
	 * getCustomerRelations.
	 */
	private final KPITableReader kpiTableReader;

	/**
	 * Used only as a parameter in the error messages raised by the table handler.
	 */
	private String currentKPICatalogFile = "";

	public static final String TYPE_NAME_SPACE = "caldazo:typens:simple";

	/* this points to the same location as the catalog file */
	private String relativePath;

	private CatalogEntry catalogEntry = new CatalogEntry();

	private TableEntry tableEntry = new TableEntry();

	private static final String DEFAULT_CAUSE_CODE = "Cause_Code";

	private static final String DEFAULT_CAUSE_TYPE = "Cause_Type";

	/**
	 * These three fields stay null until the first catalog element is handled.
	 */
	private String currentCauseType = null;

	private String currentCauseCode = null;
	
	private String currentLocationResType = null;

	/**
	 * The steps run in order: parse types.xml, build a TypeLocator for TYPE_NAME_SPACE, then
	 * create the table reader. A missing resource or a TypeLocator failure ends in a
	 * ParsingException, so no catalog is built without a reader.
	 */
	public KPICatalog(RTCacheImpl rtCache) throws ParsingException {
		ClassLoader cl = this.getClass().getClassLoader();
		InputStream in = null;
		try {
			in = cl.getResourceAsStream("resources/cem/common/kpitables/types.xml");
			if (in == null) {
				throw new ParsingException("Resource resources/cem/common/kpitables/types.xml not found");
			}
			TypeXMLReader tempReader = new TypeXMLReader();
			tempReader.parse(in);
		} finally {
			// Close failures are swallowed so they cannot replace the outcome of the parse.
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {}
			in = null;
		}
		TypeLocator typeLocator = null;
		try {
            typeLocator = new TypeLocator(TYPE_NAME_SPACE);
        } catch (Exception e) {
            trace.error(e);
            throw new ParsingException(e);
        }
		this.kpiTableReader = new KPITableReader(typeLocator, rtCache);
		addGenericSAXElement(this.tableEntry);
		addGenericSAXElement(this.catalogEntry);
	}

	public Map<String,Relation> getCustomerRelations() {
		return kpiTableReader.getCustomerRelations();
	}

	/**
	 * The catalog's parent directory prefixes every table location. For example, url
	 * "conf/kpi/catalog.xml" with location "t1.xml" gives "conf/kpi/t1.xml". For a bare
	 * "catalog.xml", getParent returns null and the location is used unchanged.
	 */
	public HashMap<String, KPITable> readKPITables(final String url) throws ParsingException {
        File f = new File(url);
        this.relativePath = f.getParent();
        this.tableEntry.setRelativePath(relativePath);
		InputStream in = null;
		try {
			in = new FileInputStream(url);
			GenericSAXParser parser = new GenericSAXParser();
			parser.getGenericSAXHandler().setGenericSAXBroker(this);
			// Clearing before the parse keeps tables from a previous catalog out of the duplicate
			// check and the empty check.
			this.tables.clear();
			this.currentKPICatalogFile = url;
			parser.parse(in);
			// A catalog that parses but lists no tables fails with INDEX_WITH_NO_TABLES (23).
			if (this.tables.size() == 0) {
				throw new ParsingException(KPICatalog.trace.error(ErrorCodes.INDEX_WITH_NO_TABLES, new Object[] {
						url }));
			}
			return this.tables;
		} catch (FileNotFoundException ex) {
			// Only a failure to open the catalog file maps to INVALID_KPITABLE_LOCATION (4).
			// ParsingExceptions thrown by the handlers propagate unchanged.
			throw new ParsingException(KPICatalog.trace.error(
					ErrorCodes.INVALID_KPITABLE_LOCATION, new Object[] { url }));
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
			in = null;
		}
	}

	/**
	 * This class manages the catalog element. It resets the default cause
	 * code, cause type and location resource type, and overrides them with
	 * the values given as attributes.
	 */
	private class CatalogEntry extends GenericSAXElement {

        CatalogEntry() {
            super("catalog");
        }

        public void handleStart(GenericSAXBroker broker, Attributes attributes) throws ParsingException {
        	
        	// Defaults are reset at every catalog element so values from an earlier catalog do not
        	// carry over.
        	currentCauseCode = DEFAULT_CAUSE_CODE;
        	currentCauseType = DEFAULT_CAUSE_TYPE;
        	currentLocationResType = DEFAULT_LOCATION_RESTYPE;
        	
            String tmpCode = attributes.getValue("causeCode");
            String tmpType = attributes.getValue("causeType");
            String tmpLoc = attributes.getValue("locationResourceType");
            
            // A missing or whitespace-only attribute keeps the default. Otherwise the trimmed
            // value is used, so causeCode=" Code " becomes "Code". The same rule applies to the
            // other two attributes.
            if(tmpCode==null || tmpCode.trim().length()<=0){
            	if(trace.isDebug4On()){
                    trace.debug4("KPICatalog: cause code not set: defaulting to:"+currentCauseCode);
            	}	
            }else{
            	currentCauseCode = tmpCode.trim();
        		if(trace.isDebug1On()){
                    trace.debug1("KPICatalog: cause code set to:"+tmpCode);
        		}	
            }
            
            if(tmpType==null || tmpType.trim().length()<=0){
            	if(trace.isDebug4On()){
                    trace.debug4("KPICatalog: cause type not set: defaulting to:"+currentCauseType);
            	}	
            }else{
            	currentCauseType = tmpType.trim();
        		if(trace.isDebug1On()){
                    trace.debug1("KPICatalog: cause type set to:"+tmpType);
        		}	
            }
            
            if(tmpLoc==null || tmpLoc.trim().length()<=0){
            	if(trace.isDebug4On()){
                    trace.debug4("KPICatalog: location resource type not set: defaulting to:"+currentLocationResType);
            	}	
            }else{
            	currentLocationResType = tmpLoc.trim();
        		if(trace.isDebug1On()){
                    trace.debug1("KPICatalog: location resource type set to:"+tmpLoc);
        		}	
            }
        	
            return;
        }

    }

	/**
	 * This class manages the table element. It reads the referenced KPI
	 * table file and adds the table to the catalog.
	 */
	private class TableEntry extends GenericSAXElement {

        private String relativePath;

        TableEntry() {
            super("table");
        }

        public void setRelativePath(String relativePath) {
            this.relativePath = relativePath;
        }

        /**
         * Validation runs in this order: name, location, then duplicate name. Every check comes
         * before readKPITable, so a rejected entry never causes its table file to be read.
         */
        public void handleStart(GenericSAXBroker broker, Attributes attributes) throws ParsingException {
            String name = attributes.getValue("name");
            if (name == null || name.trim().length() == 0) {
            	throw new ParsingException(KPICatalog.trace.error(ErrorCodes.MISSING_OR_EMPTY_INDEX_ENTRY_NAME,
                        new Object[] { KPICatalog.this.currentKPICatalogFile }));
            }
            String tmpURL = attributes.getValue("location");
            if (tmpURL == null || tmpURL.trim().length() == 0) {
            	throw new ParsingException(KPICatalog.trace.error(ErrorCodes.MISSING_OR_EMPTY_INDEX_ENTRY_LOCATION,
                        new Object[] { KPICatalog.this.currentKPICatalogFile, name }));
            }
            StringBuffer locationPath = new StringBuffer();
            // The "/" separator is added only when a directory is known, which avoids a leading
            // slash for a bare catalog file name.
            if (this.relativePath != null && this.relativePath.length() != 0) {
                locationPath.append(this.relativePath);
                locationPath.append('/');
            }
            locationPath.append(tmpURL);
            // Duplicate names are detected only within the current catalog, because the map is
            // cleared per parse. The error (3) names both the catalog file and the table.
            if (KPICatalog.this.tables.containsKey(name)) {
            	String message = KPICatalog.trace.error(ErrorCodes.DUPLICATE_KPITABLE_NAME, new Object[] {
                        currentKPICatalogFile, name });
            	throw new ParsingException(message);
            }
            
            KPITable table = KPICatalog.this.kpiTableReader.readKPITable(name, locationPath.toString());
            // The table receives the defaults in effect when this element is reached, meaning
            // those set by the most recent catalog element.
            table.setDefaultCauseCode(currentCauseCode);
            table.setDefaultCauseType(currentCauseType);
            table.setLocationResourceType(currentLocationResType);
            
            KPICatalog.this.tables.put(name, table);

            return;
        }
    }
}
