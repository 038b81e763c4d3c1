/*
 * Builds one report Field per field element. The start tag validates the label, display label,
 * alias, flags and optional base field, then makes the new Field the parser's current field.
 * Nested elements such as parameter, input, format or aggregate fill it in, and the end tag checks
 * that a type was set, appends the field to the report and clears the current field. A field joins
 * the report list only at its end tag, so label uniqueness and base lookups see only fields that
 * are already closed.
 */
package com.ibm.sa.sqm.dseng.report.loader;

import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;
import com.ibm.sa.sqm.dseng.report.api.Field;
import com.ibm.sa.sqm.dseng.report.api.ReportDefinition;
import com.ibm.sa.sqm.dseng.util.ErrorCodes;
import com.ibm.sa.sqm.dseng.util.ParsingHelper;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * This class is used to handle the field element of the report definition file under reportFolder
 */
public final class XMLParsedField extends GenericSAXElement 
{
	private static final String DISTINCT_ATTR = "distinct";
	private static final String GROUP_BY_ATTR = "groupBy";
	private static final String DISABLED_ATTR = "disabled";
	private static final String INVISIBLE_ATTR = "invisible";
	
	private CTLogger logger = null;

    public XMLParsedField(CTLogger logger)
	{
		super("field");
		this.logger = logger;
	}

    public void handleEnd(GenericSAXBroker broker, String theContent) throws ParsingException
	{
        ReportParser p = (ReportParser) broker;
		ReportDefinition report = p.getReport();
		Field currentField = p.getCurrentField();
		// A field type is set only by a nested element, for example parameter sets PARAMETER_ONLY;
		// a field that received none is rejected here.
		if (currentField.getType() == null)
		{
			throw new ParsingException(logger.error(ErrorCodes.UNDETERMINED_FIELD_TYPE,new Object[]{report.getLabel(),currentField.getLabel()}));
		}

		ArrayList<Field> fields = report.getFields();
		// Covers a report whose field list was never created; reports built by XMLQuery already
		// start with an empty list.
		if (fields == null)
		{
			fields = new ArrayList<Field>();
			report.setFields(fields);
		}

		// Once the field is appended, the current field is reset, so handlers calling
		// getCurrentField get null until the next field starts.
		fields.add(currentField);
		// clean the current field
		p.setCurrentField(null);
    }

    public void handleStart(GenericSAXBroker broker, Attributes atts) throws ParsingException
	{
        ReportParser p = (ReportParser) broker;
		ReportDefinition report = p.getReport();

		Field newField = new Field();
		newField.setLabel(atts.getValue("label"));
		if (ParsingHelper.isNullOrEmpty(newField.getLabel()))
		{
			Object[] params = {report.getLabel(),report.getLabel()};
			throw new ParsingException(logger.error(ErrorCodes.MISSING_OR_EMPTY_FIELD_NAME,params));
		}
		// Duplicates are checked case-insensitively against completed fields, so "Region" after
		// "REGION" is rejected. The loop needs a non-null field list, which XMLQuery provides.
		String label = newField.getLabel().toUpperCase();
		for (int i = 0; i < report.getFields().size(); i++)
		{
			Field f = report.getFields().get(i);
			if (label.equals(f.getLabel().toUpperCase()))
			{
				Object[] params = {report.getLabel(), report.getLabel(), newField.getLabel()};
				throw new ParsingException(logger.error(ErrorCodes.DUPLICATE_FIELD_LABEL,params));
			}
		}

		newField.setDisplayLabel(atts.getValue("displayLabel"));
		// A missing displayLabel falls back to the label, but one that is present and blank,
		// including the empty string, is an error.
		if (newField.getDisplayLabel() == null)
		{
			newField.setDisplayLabel(newField.getLabel());
		}
		else if (newField.getDisplayLabel().trim().length() == 0)
		{
			Object[] params = {report.getLabel(),newField.getLabel()};
			throw new ParsingException(logger.error(ErrorCodes.EMPTY_DISPLAY_LABEL,params));
		}

		// create an alias only if specified

		String alias = atts.getValue("alias");
		
		// The alias stays null when absent; a present but blank alias is rejected rather than
		// stored.
		if (alias != null && alias.trim().length() == 0)
		{
			Object[] params = {report.getLabel(),newField.getLabel()};
			throw new ParsingException(logger.error(ErrorCodes.EMPTY_ALIAS,params));
		}

		newField.setAlias(alias);

		// by default, the field is visible
		newField.setVisible(!ParsingHelper.parseBooleanAttribute(report.getLabel(), INVISIBLE_ATTR, atts.getValue(INVISIBLE_ATTR), false));
		newField.setDisabled(ParsingHelper.parseBooleanAttribute(report.getLabel(), DISABLED_ATTR, atts.getValue(DISABLED_ATTR), false));
		newField.setKpiFieldIndex(-1);
		newField.setGroupBy(ParsingHelper.parseBooleanAttribute(report.getLabel(), GROUP_BY_ATTR, atts.getValue(GROUP_BY_ATTR), false));
		newField.setDistinct(ParsingHelper.parseBooleanAttribute(report.getLabel(), DISTINCT_ATTR, atts.getValue(DISTINCT_ATTR), false));
		String base = atts.getValue("base");
		// A base must name a field that report.getField can find among fields closed earlier; an
		// unknown name aborts with BASE_FIELD_NOT_FOUND.
		if (base != null)
		{
			Field baseField = report.getField(base);
			if (baseField == null)
			{
				Object[] params = {report.getLabel(),newField.getLabel(),base};
				throw new ParsingException(logger.error(ErrorCodes.BASE_FIELD_NOT_FOUND,params));
			}
			newField.setBase(baseField);
		}

		p.setCurrentField(newField);
    }
}
