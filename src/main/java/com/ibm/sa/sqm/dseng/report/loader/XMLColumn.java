/*
 * Handles the "column" tag by binding the current report field to a column of the current KPI
 * table. The column name comes from the "name" attribute. It is looked up in upper case, and the
 * column's index and SQL type code are copied onto the field, which is then marked as a KPI
 * attribute. A missing name or an unknown column raises a ParsingException with the report and
 * field labels.
 */
package com.ibm.sa.sqm.dseng.report.loader;

import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;
import com.ibm.sa.cem.common.kpitables.api.KPITable;
import com.ibm.sa.cem.common.kpitables.api.KPITableField;
import com.ibm.sa.sqm.dseng.report.api.Field;
import com.ibm.sa.sqm.dseng.report.api.ReportDefinition;
import com.ibm.sa.sqm.dseng.util.ErrorCodes;
import com.ibm.sa.sqm.dseng.util.ParsingHelper;

import org.xml.sax.Attributes;

public final class XMLColumn extends GenericSAXElement {
  private CTLogger logger = null;
  public XMLColumn(CTLogger logger) {
    super("column");
    this.logger = logger;
  }

  public void handleStart(GenericSAXBroker broker, Attributes attributes) throws ParsingException {

    // specialized broker
    ReportParser reportSAXBroker = (ReportParser) broker;
    // current report
    ReportDefinition report = reportSAXBroker.getReport();
    // current field
    Field currentField = reportSAXBroker.getCurrentField();
    // current table
    KPITable currentTable = reportSAXBroker.getCurrentTable();
    
    String name = attributes.getValue("name");

    // Covers both an absent attribute and an empty value.
    if (ParsingHelper.isNullOrEmpty(name)) {
      // ParsingError: column name can't be null
      Object[] params = new Object[] { report.getLabel(), currentField.getLabel() };
      throw new ParsingException(this.logger.error(ErrorCodes.MISSING_OR_EMPTY_COLUMN_NAME,params));
    }

    // name="bytes" is looked up as "BYTES"; a null result means the table has no such column.
    Integer kpiIndex = currentTable.findFieldIndex(name.toUpperCase());
    if (kpiIndex == null) {
      // ParsingError: column name not found in KPI table
      Object params[] = new Object[] { report.getLabel(), currentField.getLabel(), name, currentTable.getName() };
      throw new ParsingException(this.logger.error(ErrorCodes.COLUMN_NOT_FOUND_IN_TABLE,params));
    }
    // The same index reads the column descriptor here and is stored on the field, so later
    // handlers such as XMLCondition can reach the column again.
    KPITableField tableField = currentTable.getFields()[kpiIndex.intValue()];
    // OK, the column name is a part of the KPI table
    currentField.setKpiFieldIndex(kpiIndex);
    currentField.setDataType(tableField.getTypeDescriptor().getTypeSQLCode());
    currentField.setType(Field.Type.KPIATTRIBUTE);

  }
}
