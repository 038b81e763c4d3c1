/*
 * Builds the report's DefinedSQL from a definedSQL element. The start tag attaches a new
 * DefinedSQL to the report held by the ReportParser and resolves its comma-separated inputs
 * attribute to fields that have already been parsed. The end tag stores the element's text as the
 * SQL. The end handler reads the DefinedSQL back from the report, so it depends on the start
 * handler having run for the same element, and fields must come before this element for the inputs
 * to resolve.
 */
package com.ibm.sa.sqm.dseng.report.loader;

import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;
import com.ibm.sa.sqm.dseng.report.api.DefinedSQL;
import com.ibm.sa.sqm.dseng.report.api.Field;
import com.ibm.sa.sqm.dseng.report.api.ReportDefinition;
import com.ibm.sa.sqm.dseng.util.ParsingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;

/**
 * This class is used to handle the definedSQL element of the report definition file under reportFolder
 */
public final class XMLDefinedSQL extends GenericSAXElement 
{
	private CTLogger logger = null;
	
    public XMLDefinedSQL(CTLogger logger)
	{
		super("definedSQL");
		this.logger = logger;
	}

    public void handleStart(GenericSAXBroker broker, Attributes atts) throws ParsingException
	{
        ReportParser p = (ReportParser) broker;
		ReportDefinition report = p.getReport();

		DefinedSQL sql = new DefinedSQL();
		// The DefinedSQL is attached before inputs are checked, so a query without inputs still
		// has one for handleEnd to fill.
		report.setDefinedSQL(sql);

		String inputs = atts.getValue("inputs");
		if (ParsingHelper.isNullOrEmpty(inputs))
			return;	// this is a query without inputs

		ArrayList<Field> fields = report.getFields();
		if (fields == null || fields.size() == 0)
			throw new ParsingException("No fields are defined for the report " + report.getLabel());

		// Keys are upper-cased labels, so inputs match field labels regardless of case.
		Map<String, Field> nameFields = new HashMap<String, Field>();
		for (int i = 0; i < fields.size(); i++)
		{
			Field field = fields.get(i);
			nameFields.put(field.getLabel().toUpperCase(), field);
		}

		// StringTokenizer drops empty tokens, so "a,,b" gives two entries and the array sized by
		// countTokens has no gaps. An input such as "start, End" is trimmed and upper-cased to
		// START and END before lookup, and any name with no matching field aborts parsing.
		StringTokenizer tokenizer = new StringTokenizer(inputs, ",");
		Field[] sqlFields = new Field[tokenizer.countTokens()];
		int i = 0;
		while (tokenizer.hasMoreTokens())
		{
			String tok = tokenizer.nextToken();
			tok = tok.trim().toUpperCase();
			Field field = nameFields.get(tok);
			if (field == null)
				throw new ParsingException("No field is defined for " + tok);
			sqlFields[i] = field;
			i++;
		}
		sql.setFields(sqlFields);
    }

    public void handleEnd(GenericSAXBroker broker, String theContent) throws ParsingException
	{
        ReportParser p = (ReportParser) broker;
		ReportDefinition report = p.getReport();
		DefinedSQL sql = report.getDefinedSQL();
		sql.setSQL(theContent);
    }
}
