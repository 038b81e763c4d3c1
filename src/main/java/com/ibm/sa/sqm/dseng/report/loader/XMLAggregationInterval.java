/*
 * Handles the "interval" tag by storing the aggregation length and time unit on the report
 * currently being parsed. The length must parse as an int. The unit must be one of six lower-case
 * words, each mapped to a java.util.Calendar field constant. Any other value raises a
 * ParsingException with the report label.
 */
package com.ibm.sa.sqm.dseng.report.loader;

import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;
import com.ibm.sa.sqm.dseng.report.api.ReportDefinition;
import com.ibm.sa.sqm.dseng.util.ErrorCodes;

import java.util.Calendar;

import org.xml.sax.Attributes;

public final class XMLAggregationInterval
  extends GenericSAXElement {
    
  private CTLogger logger = null;

  public XMLAggregationInterval(CTLogger logger) {
    super("interval");
    this.logger = logger;
  }


  public void handleStart(GenericSAXBroker broker, Attributes attributes) throws ParsingException {
    ReportParser reportSAXBroker = (ReportParser) broker;

    // Relies on an enclosing tag handler having already set the current report through setReport.
    ReportDefinition report = reportSAXBroker.getReport();

    String length = attributes.getValue("length");
    try {
      // A missing length attribute makes parseInt throw NumberFormatException too, so length="abc"
      // and no length at all both give INVALID_TIME_UNIT_LENGTH. Length is checked before unit.
      report.setAggregationPeriod(Integer.parseInt(length));
    } catch (NumberFormatException ex) {
      // invalid interval length
      Object params[] = new Object[] { report.getLabel(), length };
      throw new ParsingException(this.logger.error(ErrorCodes.INVALID_TIME_UNIT_LENGTH,params));
    }

    String unit = attributes.getValue("unit");
    // Matching is exact and case-sensitive: "Day" or a missing unit falls to the error branch.
    // "week" maps to WEEK_OF_MONTH.
    if ("year".equals(unit))
      report.setAggregationUnit(Calendar.YEAR);
    else if ("month".equals(unit))
      report.setAggregationUnit(Calendar.MONTH);
    else if ("week".equals(unit))
      report.setAggregationUnit(Calendar.WEEK_OF_MONTH);
    else if ("day".equals(unit))
      report.setAggregationUnit(Calendar.DAY_OF_MONTH);
    else if ("hour".equals(unit))
      report.setAggregationUnit(Calendar.HOUR_OF_DAY);
    else if ("min".equals(unit))
      report.setAggregationUnit(Calendar.MINUTE);
    else {
      // invalid interval unit
      Object params[] = new Object[] { report.getLabel(), unit };
      throw new ParsingException(this.logger.error(ErrorCodes.INVALID_TIME_UNIT,params));
    }
  }
}
