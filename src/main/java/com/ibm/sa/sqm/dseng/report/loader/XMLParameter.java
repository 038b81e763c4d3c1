/*
 * Marks the field currently being parsed as parameter-only and sets its JDBC data type from the
 * type attribute of a parameter element. XMLFFormat reads this data type to pick alignment and
 * formatter, so a format element only sees it if it comes after this one within the field.
 */
package com.ibm.sa.sqm.dseng.report.loader;

import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;
import com.ibm.sa.sqm.dseng.report.api.Field;

import java.sql.Types;

import org.xml.sax.Attributes;

/**
 * This class is used to handle the parameter element of the report definition file under reportFolder
 */
public final class XMLParameter extends GenericSAXElement 
{
    private CTLogger logger = null;

    public XMLParameter(CTLogger logger) 
    {
        super("parameter");
        this.logger = logger;
    }

    public void handleStart(GenericSAXBroker broker, Attributes atts)
            throws ParsingException {
        ReportParser p = (ReportParser) broker;
        Field currentField = p.getCurrentField();
        // Setting the type here is what lets the field pass the type check in
        // XMLParsedField.handleEnd.
        currentField.setType(Field.Type.PARAMETER_ONLY);
        String type = atts.getValue("type");

        // Each supported name maps case-insensitively to a java.sql.Types constant.
        // equalsIgnoreCase returns false for null, so a missing type, like any unrecognised one,
        // falls through to VARCHAR without an error.
        if (SupportedTypes.VARCHAR.equalsIgnoreCase(type)) {
            currentField.setDataType(Types.VARCHAR);
        } else if (SupportedTypes.INTEGER.equalsIgnoreCase(type)) {
            currentField.setDataType(Types.INTEGER);
        } else if (SupportedTypes.DOUBLE.equalsIgnoreCase(type)) {
            currentField.setDataType(Types.DOUBLE);
        } else if (SupportedTypes.FLOAT.equalsIgnoreCase(type)) {
            currentField.setDataType(Types.FLOAT);
        } else if (SupportedTypes.DECIMAL.equalsIgnoreCase(type)) {
            currentField.setDataType(Types.DECIMAL);
        } else if (SupportedTypes.NUMERIC.equalsIgnoreCase(type)) {
            currentField.setDataType(Types.NUMERIC);
        } else if (SupportedTypes.SMALLINT.equalsIgnoreCase(type)) {
            currentField.setDataType(Types.SMALLINT);
        } else if (SupportedTypes.DATE.equalsIgnoreCase(type)) {
            currentField.setDataType(Types.DATE);
        } else if (SupportedTypes.TIMESTAMP.equalsIgnoreCase(type)) {
            currentField.setDataType(Types.TIMESTAMP);
        } else if (SupportedTypes.TIME.equalsIgnoreCase(type)) {
            currentField.setDataType(Types.TIME);
        } else {
            currentField.setDataType(Types.VARCHAR);
        }

    }
}
