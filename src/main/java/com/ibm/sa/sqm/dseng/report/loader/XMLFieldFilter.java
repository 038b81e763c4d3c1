package com.ibm.sa.sqm.dseng.report.loader;

import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;
import com.ibm.sa.sqm.dseng.report.api.Filter;

import org.xml.sax.Attributes;

/**
 * This class is used to handle the filter element of the report definition file under reportFolder
 */
public final class XMLFieldFilter extends GenericSAXElement 
{
	private CTLogger logger = null;
    public XMLFieldFilter(CTLogger logger)
	{
		super("filter");
		this.logger = logger;
	}

    public void handleEnd(GenericSAXBroker broker, String theContent) throws ParsingException
	{
        ReportParser p = (ReportParser) broker;
		// clean the filter
		p.setCurrentFilter(null);
    }

    public void handleStart(GenericSAXBroker broker, Attributes atts) throws ParsingException
	{
        ReportParser p = (ReportParser) broker;
		// init a filter holder
		Filter f = new Filter();
		f.setConnector(Filter.Connector.AND);
		p.setCurrentFilter(f);
		p.getCurrentField().setFilter(f);
    }
}
