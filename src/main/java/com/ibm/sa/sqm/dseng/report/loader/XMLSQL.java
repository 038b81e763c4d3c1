/*
 * Handles the start of an sql element by wrapping its where attribute in a new SQLClauses and
 * attaching it to the broker's current field.
 */
package com.ibm.sa.sqm.dseng.report.loader;

import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;
import com.ibm.sa.sqm.dseng.report.api.Field;
import com.ibm.sa.sqm.dseng.report.api.SQLClauses;

import org.xml.sax.Attributes;

public final class XMLSQL
extends GenericSAXElement {
    
    public XMLSQL(CTLogger logger) {
        super("sql");
    }
    
    public void handleStart(GenericSAXBroker broker,
                            Attributes attrs)
    throws ParsingException {
        // get broker
        ReportParser reportSAXBroker = (ReportParser)broker;
        
        // get parent objects from broker
        Field currentField = reportSAXBroker.getCurrentField();
        
        // retrieve attribute values
        String where = attrs.getValue("where");
        
        // A missing where attribute is stored as null; each sql element hands a fresh SQLClauses
        // to the field.
        SQLClauses sql = new SQLClauses();
        sql.setWhere(where);
        
        currentField.setSQL(sql);
    }
    
}
