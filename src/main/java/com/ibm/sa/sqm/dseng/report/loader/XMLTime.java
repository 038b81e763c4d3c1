/*
 * Binds the current report field to a time column of the current KPI table when a time element
 * starts; no element attributes are read. The Field.Type given at construction picks the column
 * name, the column's index is looked up in the table, and the type and index are recorded on the
 * field.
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

import org.xml.sax.Attributes;

public final class XMLTime
extends GenericSAXElement {
    
    /**
     * Decides both which column is looked up and the type later given to the field; the tag name
     * is passed separately through the constructor.
     */
    final Field.Type type;
    
    private CTLogger logger = null;
    
    public XMLTime(String key, Field.Type type, CTLogger logger) {
        super(key);
        this.type = type;
        this.logger = logger;
    }
    
    public void handleStart(GenericSAXBroker broker,
                            Attributes attrs)
    throws ParsingException {
        // get broker
        ReportParser reportSAXBroker = (ReportParser)broker;
        
        // get parent objects from broker
        com.ibm.sa.sqm.dseng.report.api.ReportDefinition report = reportSAXBroker.getReport();
        KPITable currentTable = reportSAXBroker.getCurrentTable();
        Field currentField = reportSAXBroker.getCurrentField();
        
        // There's nothing more to retrieve that is specific to the field so all we need to do
        // determine which is being called, then locate the field from the table.
        
        String column = null;
        // STARTTIME and ENDTIME look up the column of the same name.
        switch (this.type) {
            case STARTTIME:
                column = "STARTTIME";
                break;
            case ENDTIME:
                column = "ENDTIME";
                break;
            default:
                column = " INVALID ";
                break;
        }
        // findFieldIndex returns null when the table has no such column, which is reported as
        // KPI_COLUMN_NOT_FOUND.
        Integer index = currentTable.findFieldIndex(column);
        if (index == null) {
            Object[] params = {report.getLabel(), currentTable.getName(), column};
            throw new ParsingException(this.logger.error(ErrorCodes.KPI_COLUMN_NOT_FOUND, params));
        }
        // The field is updated only after a successful lookup, so a failed lookup leaves its type
        // and index untouched.
        currentField.setType(this.type);
        currentField.setKpiFieldIndex(index.intValue());
    }
    
}
