/*
 * Builds a DisplayFormat for the field currently being parsed from a format element, choosing an
 * alignment and a java.text formatter from the field's JDBC data type. Because the data type
 * drives both choices, it must already be set on the field when this element starts. The result
 * replaces the field's display format.
 */
package com.ibm.sa.sqm.dseng.report.loader;

import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;
import com.ibm.sa.sqm.dseng.report.api.DisplayFormat;
import com.ibm.sa.sqm.dseng.report.api.Field;
import com.ibm.sa.sqm.dseng.report.api.ReportDefinition;
import com.ibm.sa.sqm.dseng.util.ErrorCodes;

import java.sql.Types;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;

import org.xml.sax.Attributes;

/**
 * This class is used to handle the format element of the report definition file under reportFolder
 */
public final class XMLFFormat extends GenericSAXElement 
{
	private CTLogger logger = null;
    public XMLFFormat(CTLogger logger)
	{
		super("format");
		this.logger = logger;
	}

    public void handleStart(GenericSAXBroker broker, Attributes atts) throws ParsingException
	{
        ReportParser p = (ReportParser) broker;
		ReportDefinition report = p.getReport();
		Field currentField = p.getCurrentField();

		//default alignment
		DisplayFormat.Alignment alig = DisplayFormat.Alignment.RIGHT;
		// Text and date/time types default to LEFT, and every other type keeps RIGHT; for example,
		// a DATE field with no attributes ends up LEFT with a null formatter.
		int type = currentField.getDataType();
		switch (type)
		{
			case Types.VARCHAR:
			case Types.TIME:
			case Types.TIMESTAMP:
			case Types.DATE:
				alig = DisplayFormat.Alignment.LEFT;
                break;
		}

		String algn = atts.getValue("alignment");
		// An explicit alignment overrides the type default and is compared case-insensitively; any
		// value other than left or right aborts with INVALID_ALIGNMENT.
		if (algn != null)
		{
			if ("left".equalsIgnoreCase(algn))
				alig = DisplayFormat.Alignment.LEFT;
			else if ("right".equalsIgnoreCase(algn))
				alig = DisplayFormat.Alignment.RIGHT;
			else 
				throw new ParsingException(logger.error(ErrorCodes.INVALID_ALIGNMENT,new Object[]{report.getLabel(),currentField.getLabel(),algn}));
		}

		String format = atts.getValue("format");
		Format formaterClazz = null;
		if (format != null) {

			// Text fields reject a pattern. Date and time types get a SimpleDateFormat and all
			// remaining types get a DecimalFormat, whose constructors throw
			// IllegalArgumentException on a malformed pattern. Without the attribute the formatter
			// stays null.
			switch (type) {
			case Types.VARCHAR:
				throw new ParsingException(logger.error(ErrorCodes.INVALID_FIELD_FORMAT,new Object[]{
				      report.getLabel(),
				      currentField.getLabel(),
				      format}));

			case Types.TIME:
			case Types.TIMESTAMP:
			case Types.DATE:
				formaterClazz = new SimpleDateFormat(format);
				break;

			default:
				formaterClazz = new DecimalFormat(format);
				break;
			}//switch

		}//if

		DisplayFormat displayFormat = new DisplayFormat();
		displayFormat.setAlignment(alig);
		displayFormat.setFormat(formaterClazz);

		currentField.setDisplayFormat(displayFormat);
    }
}
