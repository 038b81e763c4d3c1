/*
 * Marks the field currently being parsed as a user input by giving it a new InputHolder built from
 * the input element's mandatory, multiple and comparison attributes. Any holder already on the
 * field is replaced.
 */
package com.ibm.sa.sqm.dseng.report.loader;

import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;
import com.ibm.sa.sqm.dseng.report.api.Field;
import com.ibm.sa.sqm.dseng.report.api.InputHolder;
import com.ibm.sa.sqm.dseng.report.api.ReportDefinition;
import com.ibm.sa.sqm.dseng.util.ErrorCodes;
import com.ibm.sa.sqm.dseng.util.ParsingHelper;

import org.xml.sax.Attributes;

/**
 * This class is used to handle the input element of the report definition file under reportFolder
 */
public final class XMLInput extends GenericSAXElement 
{
	private static final String MULTIPLE_ATTR 	= "multiple";
	private static final String MANDATORY_ATTR 	= "mandatory";
	private CTLogger logger = null;
    public XMLInput(CTLogger logger)
	{
		super("input");
		this.logger = logger;
	}

    public void handleStart(GenericSAXBroker broker, Attributes atts) throws ParsingException
	{
        ReportParser p = (ReportParser) broker;
		ReportDefinition report = p.getReport();
		Field currentField = p.getCurrentField();
		String currentReportURL = p.getCurrentReportURL();

		currentField.setInputHolder(new InputHolder());
		// Absent attributes take the defaults passed here, so inputs are optional and accept
		// multiple values unless the element says otherwise. The report URL and attribute name are
		// passed along to ParsingHelper.
		currentField.getInputHolder().setMandatory(ParsingHelper.parseBooleanAttribute(currentReportURL, MANDATORY_ATTR, atts.getValue(MANDATORY_ATTR), false));
		currentField.getInputHolder().setMultiple(ParsingHelper.parseBooleanAttribute(currentReportURL, MULTIPLE_ATTR, atts.getValue(MULTIPLE_ATTR), true));

        String comparisonStr = atts.getValue("comparison");
		// The comparison is upper-cased and resolved with Enum.valueOf, so it matches
		// case-insensitively. A name with no matching constant raises IllegalArgumentException,
		// which becomes UNSUPPORTED_COMPARISON_TYPE. Without the attribute, setComparison is never
		// called.
		if (comparisonStr != null)
		{
			try
			{
				InputHolder.Comparison comparison = InputHolder.Comparison.valueOf(comparisonStr.toUpperCase());
				currentField.getInputHolder().setComparison(comparison);
			}
			catch (IllegalArgumentException e) 
			{
				Object[] params = {report.getLabel(),currentField.getLabel(),comparisonStr};
				throw new ParsingException(logger.error(ErrorCodes.UNSUPPORTED_COMPARISON_TYPE,params));
			}
		}
    }
}
