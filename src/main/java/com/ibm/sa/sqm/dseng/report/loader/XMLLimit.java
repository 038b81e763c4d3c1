/*
 * Sets the report's row limit from the rows attribute of a limit element.
 */
package com.ibm.sa.sqm.dseng.report.loader;

import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;
import com.ibm.sa.sqm.dseng.report.api.ReportDefinition;
import com.ibm.sa.sqm.dseng.util.ErrorCodes;

import org.xml.sax.Attributes;

/**
 * This class is used to handle the limit element of the report definition file under reportFolder
 */
public final class XMLLimit extends GenericSAXElement 
{
	private CTLogger logger = null;
    public XMLLimit(CTLogger logger)
	{
		super("limit");
		this.logger = logger;
	}

    public void handleStart(GenericSAXBroker broker, Attributes atts) throws ParsingException
	{
        ReportParser p = (ReportParser) broker;
		ReportDefinition report = p.getReport();

		String lim = atts.getValue("rows");
		try
		{
			// Integer.parseInt throws NumberFormatException for a missing attribute as well as for
			// text like "ten", so both are reported as INVALID_LIMIT. "10" sets 10, and zero or
			// negative values are accepted unchanged.
			report.setRowLimit(Integer.parseInt(lim));
		}
		catch (NumberFormatException ex)
		{
			throw new ParsingException(logger.error(ErrorCodes.INVALID_LIMIT,new Object[]{report.getLabel(),lim}));
		}
    }
}
