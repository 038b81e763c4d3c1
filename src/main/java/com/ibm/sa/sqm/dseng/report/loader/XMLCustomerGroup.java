/*
 * Handles the "customergroup" tag by binding the current field to a customer relation without
 * choosing an attribute. The relation is picked by customerType, with "IMSI" as the default when
 * the value is blank. The join column is the first KPI table column of type CUSTOMER. Unlike
 * XMLCustomer it sets no SQL column name and always types the field as VARCHAR.
 */
package com.ibm.sa.sqm.dseng.report.loader;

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

import java.sql.Types;

import org.xml.sax.Attributes;

public final class XMLCustomerGroup
  extends GenericSAXElement {
    
  private CTLogger logger = null;
  
  public XMLCustomerGroup(CTLogger logger) {
    super("customergroup");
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

    // Whitespace-only values count as missing and fall back to the default type, after a warning.
    if (customerType == null || customerType.trim().length() == 0) {
      // use default customer type
      logger.warn(71);
      customerType = DEFAULT_TYPE;
    }

    Relation customerRelation = ((ReportParser) broker).getCustomerRelation(customerType);

    if (customerRelation == null) {
      Object params[] = new Object[] { report.getLabel(), currentField.getLabel() };
      throw new ParsingException(this.logger.error(ErrorCodes.NO_CUSTOMER_RELATION,params));
    }

    KPITableField joinField = null;
    int joinFieldNdx = 0;
    // The first CUSTOMER column wins. When none exists joinField stays null and the loop index
    // ends at the array length.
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

    currentField.setKpiFieldIndex(joinFieldNdx);
    // Always VARCHAR, whatever the join column's or relation's own types are.
    currentField.setDataType(Types.VARCHAR);
    currentField.setType(Field.Type.CUSTOMERGROUP);
    currentField.setCustomerTableName(customerRelation.getRelationName());
   }
}
