/*
 * Handles the comparison tags ("gt", "eq", "like", "slo" and the rest) when the element closes, so
 * the value passed in is the element's text. Each call appends a FilterElement carrying its
 * registered operator to the current filter. It then sets the filter value according to the
 * operator: none for the null tests, an SLO level for "slo", and otherwise the text converted by
 * the type descriptor of the KPI column the field is bound to.
 */
package com.ibm.sa.sqm.dseng.report.loader;

import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;
import com.ibm.sa.cem.common.kpitables.api.KPITable;
import com.ibm.sa.cem.common.kpitables.api.KPITableField;
import com.ibm.sa.sqm.dseng.report.api.Field;
import com.ibm.sa.sqm.dseng.report.api.Filter;
import com.ibm.sa.sqm.dseng.report.api.FilterElement;
import com.ibm.sa.sqm.dseng.report.api.ReportDefinition;
import com.ibm.sa.sqm.dseng.util.ErrorCodes;

import java.util.ArrayList;

public final class XMLCondition extends GenericSAXElement {
  final FilterElement.Operator operator;
  private CTLogger logger = null;

  XMLCondition(String label, FilterElement.Operator operator, CTLogger logger) {
    super(label);
    this.operator = operator;
    this.logger = logger;
  }

  /**
   * Works at the end of the element because the filter value is the element's text content, which
   * is only complete then.
   */
  public void handleEnd(GenericSAXBroker broker, String value) throws ParsingException {
    
    // specialized broker
    ReportParser reportSAXBroker = (ReportParser) broker;

    // current report
    ReportDefinition report = reportSAXBroker.getReport();
    // current table
    KPITable currentTable = reportSAXBroker.getCurrentTable();
    // current field
    Field currentField = reportSAXBroker.getCurrentField();

    // Must be non-null here, since getFilterElements is called on it directly.
    Filter currentFilter = reportSAXBroker.getCurrentFilter();

    // build filter element
    ArrayList<FilterElement> elements = currentFilter.getFilterElements();
    // The list is created on the first condition. Once it exists, XMLAndOr refuses to attach a
    // connector to this filter, because it requires getFilterElements() to be null.
    if (elements == null) {
      // create if not exists
      elements = new ArrayList<FilterElement>();
      currentFilter.setFilterElements(elements);
    }
    // assign condition to the filterelement
    FilterElement e = new FilterElement();
    // The element joins the list before its value is checked, so on a later error it stays with
    // only an operator set.
    elements.add(e);
    e.setOperator(operator);

    // The null tests take no value, so the element text is ignored.
    switch (operator) {
      case ISNULL:
      case ISNOTNULL:
        return;
    }

    // An SLO filter needs a KPI model on the field. It accepts the text "Violation", "Warning" or
    // "OK" in any case: "warning" becomes SloValue.WARNING.
    if (operator == FilterElement.Operator.SLOOBJECTIVE) {
      if (currentField.getKpiModel() == null) {
        // ParsingError: no model attached
        Object[] params0 = new Object[] { report.getLabel(), currentField.getLabel() };
        throw new ParsingException(this.logger.error(ErrorCodes.NO_KPI_ASSOCIATED,params0));
      }
      if( "Violation".equalsIgnoreCase(value) ) {
        e.setFilterValue(FilterElement.SloValue.VIOLATION);
      } else if("Warning".equalsIgnoreCase(value) ){
        e.setFilterValue(FilterElement.SloValue.WARNING);
      } else if("OK".equalsIgnoreCase(value) ){
        e.setFilterValue(FilterElement.SloValue.OK);
      } else {
        // ParsingError: slo value is not correct
        Object[] params = new Object[] { report.getLabel(), currentField.getLabel() , value };
        throw new ParsingException(this.logger.error(ErrorCodes.INVALID_SLO_CRITERIA,params));
      }
      return;
    }

    // A negative index cannot address the table's field array, so the field's type cannot be
    // determined.
    if (currentField.getKpiFieldIndex() < 0) {
      // ParsingError: field is not bound to a KPI table column
      Object params[] = new Object[] { report.getLabel(), currentField.getLabel() };
      throw new ParsingException(this.logger.error(ErrorCodes.UNDETERMINED_FIELD_TYPE,params));
    }

    // For customer and customer-group fields this index is the customer join column, so the value
    // is typed by that column, not by the customer attribute.
    KPITableField kpiField = currentTable.getFields()[currentField.getKpiFieldIndex()];

    Object parsedValue = null;
    try {
      // The text is converted by the column's type descriptor, so "42" on an integer column
      // becomes a typed number. Any exception is logged, then rethrown as INVALID_FILTER_VALUE
      // with its message.
      parsedValue = kpiField.getTypeDescriptor().getTypedValue(value);
    } catch (Exception ex) {
      logger.error(ex);
      // ParsingError: error in XML value
      Object params[] = new Object[] { report.getLabel(), currentField.getLabel(), ex.getMessage() };
      throw new ParsingException(this.logger.error(ErrorCodes.INVALID_FILTER_VALUE,params));
    }
    e.setFilterValue(parsedValue);
  }
}
