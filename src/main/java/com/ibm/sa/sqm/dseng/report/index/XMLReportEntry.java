/*
 * Handles each "query" element of the index: it checks the location, resolves it against the index
 * file's directory, and starts a new report entry in ReportIndexParser, which resets the per-entry
 * summary map. It then registers each comma-separated supported table. When the element closes, it
 * has the report parsed once per registered table. ReportIndexParser.parse calls setRelativePath
 * before parsing begins.
 */
package com.ibm.sa.sqm.dseng.report.index;

import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;
import com.ibm.sa.sqm.dseng.util.ErrorCodes;
import com.ibm.sa.sqm.dseng.util.ParsingHelper;

import java.util.StringTokenizer;

import org.xml.sax.Attributes;

/**
 * will deal with queries entries
 *
 */
public final class XMLReportEntry extends GenericSAXElement 
{
    /**
     * Directory that holds the index file. A null or empty value means locations are used exactly
     * as written.
     */
    private String relativePath;
    private CTLogger logger = null;
    
    /**
     * Constructor
     * @param logger
     */
    public XMLReportEntry(CTLogger logger)
    {
        super("query");
        this.logger = logger;
    }
    
    /**
     * @param path path used to locate query xml files
     */
    public void setRelativePath(String path)
    {
        relativePath = path;
    }
    
    public void handleStart(GenericSAXBroker broker, Attributes attributes) throws ParsingException
    {
        ReportIndexParser reportIndexBroker = (ReportIndexParser)broker;
        
        // register location
        String locationURL = attributes.getValue("location");
        // A missing or empty location stops the whole index parse with an error that names the
        // index file.
        if (ParsingHelper.isNullOrEmpty(locationURL))
        {
            Object[] params = { reportIndexBroker.getCurrentIndex() };
            throw new ParsingException(logger.error(ErrorCodes.MISSING_OR_EMPTY_INDEX_ENTRY_LOCATION, params));
        }
        StringBuffer locationPath = new StringBuffer();
        // Example: relativePath "reports" and location "q1.xml" give "reports/q1.xml". An index
        // with no parent directory keeps "q1.xml" unchanged.
        if (relativePath != null && relativePath.length() != 0)
        {
            locationPath.append(relativePath);
            locationPath.append('/');
        }
        locationPath.append(locationURL);
        // Set report URL
        reportIndexBroker.handleReportEntryStart(locationPath.toString());
        // Tables are read only after the entry has started, because starting it replaces the map
        // that these tables are added to.
        String supportedTables = attributes.getValue("supportedTables");
        // register associated tables if defined
        if (!ParsingHelper.isNullOrEmpty(supportedTables)){
        		
            if (logger.isDebug4On()){
        		logger.debug4("XMLReportEntry: supportedTables is defined:"+supportedTables);
        	}
        	
        	// Example: "T1, T2" yields "T1" and " T2", and trim turns these into "T1" and "T2".
        	// StringTokenizer skips empty tokens between adjacent commas.
        	StringTokenizer tokens = new StringTokenizer(supportedTables, ",");
            while(tokens.hasMoreElements()){
				String tk = (String) tokens.nextElement();
				if (logger.isDebug4On()){
        			logger.debug4("XMLReportEntry: adding supported table:"+tk);
        		}
				reportIndexBroker.handleSupportedTableStart(tk.trim());
			}
        }
       
    }

    /* (non-Javadoc)
     * @see com.caldazo.xml.sax.GenericSAXElement#handleEnd(com.caldazo.xml.sax.GenericSAXBroker, java.lang.String)
     */
    public void handleEnd(GenericSAXBroker broker, String value) throws ParsingException
    {
        ((ReportIndexParser)broker).handleReportEntryEnd();
    }
}
