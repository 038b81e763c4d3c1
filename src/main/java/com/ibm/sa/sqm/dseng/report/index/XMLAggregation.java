/*
 * Handles each "aggregation" element by passing its period and table attributes to
 * ReportIndexParser, which files a new SummaryDefinition under whichever supported table was
 * registered last in the current report entry.
 */
package com.ibm.sa.sqm.dseng.report.index;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

/**
 * will deal with the 'aggregation' tag
 *
 */
public final class XMLAggregation extends GenericSAXElement 
{
    /**
     * Constructor
     */
    public XMLAggregation()
    {
        super("aggregation");
    }
    
    public void handleStart(GenericSAXBroker broker, Attributes attributes) throws ParsingException
    {
    	// The period attribute must be a decimal integer; a missing or non-numeric value makes
    	// Integer.valueOf throw NumberFormatException.
    	Integer period = Integer.valueOf(attributes.getValue("period"));
    	String tableName = attributes.getValue("table");
    	((ReportIndexParser)broker).handleAggregationStart(period, tableName);
    }
}
