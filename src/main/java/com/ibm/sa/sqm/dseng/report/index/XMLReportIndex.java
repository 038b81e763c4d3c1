package com.ibm.sa.sqm.dseng.report.index;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

/**
 * will deal with the 'index' tag
 *
 */
public final class XMLReportIndex extends GenericSAXElement 
{
    /**
     * Constructor
     */
	public XMLReportIndex()
    {
        super("index");
    }
    
    /**
     * The root element only wraps query entries; nothing is read from its attributes.
     */
    public void handleStart(GenericSAXBroker broker, Attributes attributes) throws ParsingException
    {
        // nothing to do in here
    }
}
