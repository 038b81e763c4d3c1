/*
 * Handles each "supportedTable" element by registering its trimmed table name with
 * ReportIndexParser, which creates an empty summary list for it and sends later aggregation
 * elements to that table.
 */
package com.ibm.sa.sqm.dseng.report.index;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

/**
 * will deal with the 'supportedTable' tag
 *
 */
public final class XMLSupportedTable extends GenericSAXElement 
{
    /**
     * Constructor
     */
    public XMLSupportedTable()
    {
        super("supportedTable");
    }
    
    public void handleStart(GenericSAXBroker broker, Attributes attributes) throws ParsingException
    {
    	// The table attribute must be present, because trim is called on it directly.
    	String tableName = attributes.getValue("table");
    	((ReportIndexParser)broker).handleSupportedTableStart(tableName.trim());
    }
}
