package com.ibm.sa.sqm.dseng.report.loader;

import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;
import com.ibm.sa.sqm.dseng.report.api.Field;
import com.ibm.sa.sqm.dseng.report.api.Filter;
import com.ibm.sa.sqm.dseng.report.api.ReportDefinition;
import com.ibm.sa.sqm.dseng.util.ErrorCodes;

import org.xml.sax.Attributes;

/**
 * Handles the "and" and "or" tags, each registered with its own connector.
 */
public final class XMLAndOr extends GenericSAXElement {
  private final Filter.Connector operator; // and or or
  private CTLogger logger = null;

  public XMLAndOr(String label, Filter.Connector operator, CTLogger logger) {
    super(label);
    this.operator = operator;
    this.logger = logger;
  }

  /**
   * Clears the broker's filter at the end of the tag, so a later condition needs a filter to be
   * set again.
   */
  public void handleEnd(GenericSAXBroker broker, String value) throws ParsingException {
    ReportParser reportSAXBroker = (ReportParser) broker;
    reportSAXBroker.setCurrentFilter(null);
  }

  public void handleStart(GenericSAXBroker broker, Attributes attributes) throws ParsingException {
    
    // specialized broker
    ReportParser reportSAXBroker = (ReportParser) broker;
    // current report
    ReportDefinition report = reportSAXBroker.getReport();
    // current filter
    Filter currentFilter = reportSAXBroker.getCurrentFilter();
    // current field
    Field currentField = reportSAXBroker.getCurrentField();

    // only a filter without filter elements can take a connector
    if ((currentFilter != null) && (currentFilter.getFilterElements() == null)) {
      // For example, with filter a already on the left, an "or" builds a new OR node {left=a,
      // right=empty filter} and installs that node on the field.
      if (currentFilter.getLeft() == null) {
        // no left part yet: just set the connector
        currentFilter.setConnector(operator);
      } else {
        // create a new filter
        Filter f = new Filter();
        // set passed operator between right and left elements
        f.setConnector(operator);
        // assign current filter to the left part of filter expr.
        f.setLeft(currentFilter);
        // initiate the right part
        f.setRight(new Filter());
        // assign current filter the new right child
        currentFilter = f.getRight();
        reportSAXBroker.setCurrentFilter(currentFilter);
        // reset the field current expression to the new one
        currentField.setFilter(f);
      }
    } else {
      // ParsingError: no filter to attach the connector to
      Object params[] = new Object[] { report.getLabel(), currentField.getLabel() };
      throw new ParsingException(this.logger.error(ErrorCodes.AND_OR_OR_TAG_OUTSIDE_FILTER,params));
    }
  }
}
