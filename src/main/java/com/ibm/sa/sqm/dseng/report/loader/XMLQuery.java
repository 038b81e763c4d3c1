/*
 * Starts and finishes one report definition per query element. The start tag creates a
 * ReportDefinition bound to the parser's current KPI table with an empty field list. It registers
 * the report in the parser's query map under a label-plus-table key and makes it the parser's
 * current report, which the field, limit and definedSQL handlers then read. The end tag attaches
 * the parser's summary definitions, adds the report to the parser and calls clean.
 */
package com.ibm.sa.sqm.dseng.report.loader;

import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;
import com.ibm.sa.cem.common.kpitables.api.KPITable;
import com.ibm.sa.sqm.dseng.report.api.Field;
import com.ibm.sa.sqm.dseng.report.api.ReportDefinition;
import com.ibm.sa.sqm.dseng.util.ErrorCodes;
import com.ibm.sa.sqm.dseng.util.ParsingHelper;

import java.util.ArrayList;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * This class is used to handle the query element of the report definition file under reportFolder
 */
public final class XMLQuery extends GenericSAXElement
{
	private static final String IS_CASE_SENSITIVE_ATTR = "isCaseSensitive";
	private CTLogger logger = null;

    public XMLQuery(CTLogger logger)
	{
		super("query");
		this.logger = logger;
	}

    public void handleStart(GenericSAXBroker broker, Attributes atts) throws ParsingException
	{
        ReportParser p = (ReportParser) broker;
		KPITable currentTable = p.getCurrentTable();
		Map<String, ReportDefinition> queries = p.getQueries();
		String currentReportURL = p.getCurrentReportURL();

		ReportDefinition report = new ReportDefinition();
		// The empty list lets XMLParsedField scan for duplicate labels before any field is added.
		report.setFields(new ArrayList<Field>());
		report.setKpiTable(currentTable);
		report.setLabel(atts.getValue("label"));
		if (ParsingHelper.isNullOrEmpty(report.getLabel()))
		{
			throw new ParsingException(logger.error(ErrorCodes.MISSING_OR_EMPTY_QUERY_LABEL,new Object[]{currentReportURL}));
		}

		report.setDisplayLabel(atts.getValue("displayLabel"));
		// Unlike fields, a blank displayLabel is kept here; only a missing one falls back to the
		// label.
		if (report.getDisplayLabel() == null)
		{
			report.setDisplayLabel(report.getLabel());
		}

		// The key joins label and table name without a separator and upper-cases them, so label
		// "Top" on table "Cells" gives TOPCELLS and clashes with "top" on the same table.
		// currentTable must be non-null here.
		String name = (report.getLabel() + currentTable.getName()).toUpperCase();
		if (queries.containsKey(name))
		{
		       String message = logger.error(ErrorCodes.DUPLICATE_QUERY_NAME,new Object[]{currentReportURL,report.getLabel()});
		       throw new ParsingException(message);
		}

		queries.put(name, report);
		// The report is case-sensitive unless isCaseSensitive says otherwise.
		report.setCaseSensitive(ParsingHelper.parseBooleanAttribute(currentReportURL, IS_CASE_SENSITIVE_ATTR, atts.getValue(IS_CASE_SENSITIVE_ATTR), true));

		p.setReport(report);
    }

    public void handleEnd(GenericSAXBroker broker, String theContent) throws ParsingException
	{
        ReportParser p = (ReportParser) broker;
        ReportDefinition report = p.getReport();
		report.setSummaryDefinitions(p.getSummaryDefinitions());
        p.addReport(report);
        p.clean();
    }
}
