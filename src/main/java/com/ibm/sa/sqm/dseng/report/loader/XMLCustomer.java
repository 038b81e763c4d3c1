/*
 * Handles the "customer" tag by binding the current field to an attribute of a customer relation
 * joined to the KPI table. The relation is chosen by the customerType attribute, defaulting to
 * "IMSI" with a warning. The join column is the first KPI table column of type CUSTOMER. The
 * "attribute" value must name a field in that relation. On success the field takes the join column
 * index, the attribute's SQL type and name, and the relation name.
 */
package com.ibm.sa.sqm.dseng.report.loader;

import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;
import com.caldazo.jdbc.relation.dictionary.Relation;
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

public final class XMLCustomer
  extends GenericSAXElement {
  private CTLogger logger = null;

  public XMLCustomer(CTLogger logger) {
    super("customer");
    this.logger = logger;
  }

  public static final String CUSTOMER_TYPE = "customerType";
  
  private static final String DEFAULT_TYPE = "IMSI";

  public void handleStart(GenericSAXBroker broker, Attributes attributes) throws ParsingException {
    ReportParser reportSAXBroker = (ReportParser) broker;

    ReportDefinition report = reportSAXBroker.getReport();
    KPITable currentTable = reportSAXBroker.getCurrentTable();
    Field currentField = reportSAXBroker.getCurrentField();

    String customerType = attributes.getValue(CUSTOMER_TYPE);

    // Whitespace-only values count as missing, so customerType=" " also falls back to the default.
    if (customerType == null || customerType.trim().length() == 0) {
      this.logger.warn(71);
      // use default customer type
      customerType = DEFAULT_TYPE;
    }

    Relation customerRelation = ((ReportParser) broker).getCustomerRelation(customerType);

    // Fails when no relation is registered for the type, including the default "IMSI".
    if (customerRelation == null) {
      Object params[] = new Object[] { report.getLabel(), currentField.getLabel() };
      throw new ParsingException(this.logger.error(ErrorCodes.NO_CUSTOMER_RELATION,params));
    }

    KPITableField joinField = null;
    int joinFieldNdx = 0;
    // Stops at the first CUSTOMER column. If none exists the loop runs to the array length and
    // joinField stays null, which is the test that follows.
    for (; joinFieldNdx < currentTable.getFields().length; joinFieldNdx++) {
      if (currentTable.getFields()[joinFieldNdx].getType() == KPITableField.Type.CUSTOMER) {
        joinField = currentTable.getFields()[joinFieldNdx];
        break;
      }
    }

    if (joinField == null) {
      Object params[] = new Object[] { report.getLabel(), currentField.getLabel(), currentTable.getName() };
      throw new ParsingException(this.logger.error(ErrorCodes.KPI_TABLE_HAS_NO_CUSTOMER_RELATION,params));
    }

    // Checked only after the relation and join column are found, so a table without a customer
    // column reports that error first.
    String name = attributes.getValue("attribute");
    if (ParsingHelper.isNullOrEmpty(name)) {
      Object params[] = new Object[] { report.getLabel(), currentField.getLabel() };
      throw new ParsingException(this.logger.error(ErrorCodes.MISSING_OR_EMPTY_ATTRIBUTE_PARAMETER,params));
    }

    FieldDescriptor fd = customerRelation.lookup(name);

    if (fd == null) {
      Object params[] = new Object[] { report.getLabel(), currentField.getLabel(), name };
      throw new ParsingException(this.logger.error(ErrorCodes.UNKNOWN_CUSTOMER_ATTRIBUTE,params));
    }

    // The index points at the join column while the data type comes from the customer attribute,
    // so the field is typed by the attribute but indexed by the join column.
    currentField.setKpiFieldIndex(joinFieldNdx);
    currentField.setDataType(fd.getTypeSQLCode());
    currentField.setSqlColumnName(name);
    currentField.setType(Field.Type.CUSTOMER);
    currentField.setCustomerTableName(customerRelation.getRelationName());

  }
}
