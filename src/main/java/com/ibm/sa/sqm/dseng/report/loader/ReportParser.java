/*
 * Turns a report XML file into a list of ReportDefinition objects by acting as the SAX broker for
 * a set of tag handlers. The constructor registers one handler per tag name, and parseReport
 * resolves the KPI table, then runs the SAX parser with this object as broker. During the parse
 * each handler casts the broker back to ReportParser and shares the cursor state (current report,
 * field, table and filter) through the accessors, adding finished reports with addReport. clean()
 * wipes that cursor state before and after every parse, but it does not reset queries or
 * currentReportURL.
 */
package com.ibm.sa.sqm.dseng.report.loader;

import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXParser;
import com.ibm.sa.cem.common.kpitables.api.KPITable;
import com.ibm.sa.sqm.dseng.report.api.Field;
import com.ibm.sa.sqm.dseng.report.api.Filter;
import com.ibm.sa.sqm.dseng.report.api.FilterElement;
import com.ibm.sa.sqm.dseng.report.api.ReportDefinition;
import com.ibm.sa.sqm.dseng.report.api.SummaryDefinition;
import com.ibm.sa.sqm.dseng.util.ErrorCodes;
import com.ibm.sa.sqm.dseng.util.ParsingHelper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ReportParser
  extends GenericSAXBroker {

  /**
   * Result list of the parse in progress: created fresh at the start of each parseReport call,
   * filled by handlers through addReport, and handed to the caller at the end.
   */
  private ArrayList<ReportDefinition> reports;
  private ReportDefinition report;
  private Field currentField;
  private KPITable currentTable;
  private Filter currentFilter;

  /**
   * Keyed by string and never emptied by clean(), so entries stay across successive parseReport
   * calls on the same instance.
   */
  private final Map<String, ReportDefinition> queries = new HashMap<String, ReportDefinition>();

  // @formatter:off
  private static final CTLogger trace = LoggingManager.getLogger(ReportParser.class);
  // @formatter:on

  private final Map<String, KPITable> kpiTables;
  /**
   * Looked up by customer type string in getCustomerRelation; must be non-null, as the constructor
   * checks.
   */
  private final Map<String, Relation> customerRelations;
  private String currentReportURL;

  /**
   * Summary definitions passed to the current parseReport call; null outside a parse because
   * clean() resets it.
   */
  private List<SummaryDefinition> list;

  /**
   * Each handler is registered under the tag label given to its super constructor. Some classes
   * are registered several times with different labels and enum values: "gt" and "le" both use
   * XMLCondition but record GREATER and LESSOREQUAL.
   */
  public ReportParser(Map<String, KPITable> kpiTables, Map<String, Relation> customerRelations) throws ParsingException {

    this.kpiTables = kpiTables;
    // kpiTables is stored before this check and is not itself checked for null.
    if (customerRelations == null) {
      throw new IllegalArgumentException("The customer type to relation map is null.");
    }
    this.customerRelations = customerRelations;

    super.addGenericSAXElement(new XMLQuery(trace));
    super.addGenericSAXElement(new XMLAggregationInterval(trace));

    super.addGenericSAXElement(new XMLParsedField(trace));
    super.addGenericSAXElement(new XMLTime("starttime", Field.Type.STARTTIME, trace));
    super.addGenericSAXElement(new XMLTime("endtime", Field.Type.ENDTIME, trace));
    super.addGenericSAXElement(new XMLResource("resource", Field.Type.RESOURCEATTR, trace));
    super.addGenericSAXElement(new XMLResource("resourceid", Field.Type.RESOURCEID, trace));
    super.addGenericSAXElement(new XMLCustomer(trace));
    super.addGenericSAXElement(new XMLCustomerGroup(trace));
    super.addGenericSAXElement(new XMLInput(trace));
    super.addGenericSAXElement(new XMLColumn(trace));
    super.addGenericSAXElement(new XMLKPIRef());

    super.addGenericSAXElement(new XMLFieldFilter(trace));
    super.addGenericSAXElement(new XMLAndOr("and", Filter.Connector.AND, trace));
    super.addGenericSAXElement(new XMLAndOr("or", Filter.Connector.OR, trace));
    super.addGenericSAXElement(new XMLCondition("gt", FilterElement.Operator.GREATER, trace));
    super.addGenericSAXElement(new XMLCondition("ge", FilterElement.Operator.GREATEROREQUAL, trace));
    super.addGenericSAXElement(new XMLCondition("eq", FilterElement.Operator.EQUAL, trace));
    super.addGenericSAXElement(new XMLCondition("ne", FilterElement.Operator.NOTEQUAL, trace));
    super.addGenericSAXElement(new XMLCondition("lt", FilterElement.Operator.LESS, trace));
    super.addGenericSAXElement(new XMLCondition("le", FilterElement.Operator.LESSOREQUAL, trace));
    super.addGenericSAXElement(new XMLCondition("isnull", FilterElement.Operator.ISNULL, trace));
    super.addGenericSAXElement(new XMLCondition("isnotnull", FilterElement.Operator.ISNOTNULL, trace));
    super.addGenericSAXElement(new XMLCondition("slo", FilterElement.Operator.SLOOBJECTIVE, trace));
    super.addGenericSAXElement(new XMLCondition("like", FilterElement.Operator.LIKE, trace));

    super.addGenericSAXElement(new XMLFieldAggregator(trace));
    super.addGenericSAXElement(new XMLLimit(trace));
    super.addGenericSAXElement(new XMLSort(trace));
    super.addGenericSAXElement(new XMLFFormat(trace));

    super.addGenericSAXElement(new XMLDefinedSQL(trace));

    super.addGenericSAXElement(new XMLTargetLevel(trace));
    super.addGenericSAXElement(new XMLParameter(trace));
    super.addGenericSAXElement(new XMLSQL(trace));

  }

  // clean instance fields
  protected void clean() {
    this.list = null;
    this.report = null;
    this.currentField = null;
    this.currentTable = null;
    this.currentFilter = null;
  }

  /**
   * Throws ParsingException for an empty alias, an alias missing from kpiTables, a file that
   * cannot be found, or a file that yields no reports. Otherwise it returns the list that handlers
   * built through addReport.
   */
  public ArrayList<ReportDefinition> parseReport(String url, String kpiTableAlias, List<SummaryDefinition> list) throws ParsingException {

    // Clearing first means handlers never see a field or filter left behind by an earlier parse
    // that threw.
    this.clean();

    this.list = list;
    this.reports = new ArrayList<ReportDefinition>();

    this.currentReportURL = url;
    try {
      if (ParsingHelper.isNullOrEmpty(kpiTableAlias)) {
        //	No KPI Table was configured.
        String message = trace.error(ErrorCodes.MISSING_OR_EMPTY_QUERY_TABLE, new Object[] { url });
        throw new ParsingException(message);
      }

      // Lookup uses the upper-cased alias, so the map keys must be upper case: alias "daily" is
      // found only under "DAILY".
      this.currentTable = kpiTables.get(kpiTableAlias.toUpperCase());

      if (this.currentTable == null) {
        //	The KPI table alias is not valid.
        String message = trace.error(ErrorCodes.REFERENCE_TO_UNREGISTERED_KPITABLE, new Object[] { url, kpiTableAlias.toUpperCase() });
        throw new ParsingException(message);
      }

      InputStream stream = null;
      try {
        // The url argument is opened as a local file path name, not fetched as a URL.
        stream = new FileInputStream(url);

        GenericSAXParser parser = new GenericSAXParser();
        parser.getGenericSAXHandler().setGenericSAXBroker(this);
        parser.parse(stream);
      } catch (FileNotFoundException e) {
        throw new ParsingException(trace.error(31, new Object[] { url }));
      } finally {
        // Errors from close are swallowed so they cannot replace the parse result or the exception
        // already thrown.
        try {
          if (stream != null) {
            stream.close();
          }
        } catch (Exception ex) {
        }
        stream = null;
      }
    } finally {
      // Runs whether the parse succeeds or throws, so currentTable and the other cursor fields are
      // only set while the parse is running.
      this.clean();
    }

    // Checked after cleanup: a well-formed file that contains no report element still fails.
    if (reports.size() == 0) {
      throw new ParsingException(trace.error(ErrorCodes.NO_REPORTS_IN_FILE, new Object[] { url }));
    }
    // The list passes to the caller and the field is nulled, so a later parse builds a new list
    // instead of appending to this one.
    ArrayList<ReportDefinition> ret = reports;
    reports = null;
    return ret;
  }

  protected Field getCurrentField() {
    return currentField;
  }

  public void setCurrentField(Field currentField) {
    this.currentField = currentField;
  }

  protected KPITable getCurrentTable() {
    return currentTable;
  }

  /**
   * Returns null for an unregistered customer type; XMLCustomer and XMLCustomerGroup turn that
   * into a ParsingException.
   */
  protected Relation getCustomerRelation(String customerType) {
    return this.customerRelations.get(customerType);
  }

  protected ReportDefinition getReport() {
    return report;
  }

  protected void setReport(ReportDefinition report) {
    this.report = report;
  }

  protected Filter getCurrentFilter() {
    return currentFilter;
  }

  protected void setCurrentFilter(Filter currentFilter) {
    this.currentFilter = currentFilter;
  }

  public String getCurrentReportURL() {
    return currentReportURL;
  }

  public Map<String, ReportDefinition> getQueries() {
    return queries;
  }

  public List<SummaryDefinition> getSummaryDefinitions() {
    return list;
  }

  /**
   * Rejects null, so the returned list holds only non-null reports.
   */
  public void addReport(ReportDefinition report) {
    if (report == null) {
      throw new IllegalArgumentException();
    }
    this.reports.add(report);
  }
}
