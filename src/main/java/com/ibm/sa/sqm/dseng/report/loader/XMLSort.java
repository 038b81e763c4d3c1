/*
 * Sets the sort order of the report field being parsed from the text of a sort element, read when
 * the element closes. The text asc or desc, in any case, selects ascending or descending; anything
 * else fails the parse.
 */
package com.ibm.sa.sqm.dseng.report.loader;

import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;
import com.ibm.sa.sqm.dseng.report.api.Field;
import com.ibm.sa.sqm.dseng.report.api.ReportDefinition;
import com.ibm.sa.sqm.dseng.util.ErrorCodes;

public final class XMLSort
extends GenericSAXElement {
    
    private CTLogger logger = null;
    
    public XMLSort(CTLogger logger) {
        super("sort");
        this.logger = logger;
    }
    
    public void handleEnd(GenericSAXBroker broker,
                          String charData)
    throws ParsingException {
        // get broker
        ReportParser reportSAXBroker = (ReportParser)broker;
        
        // get parent objects from broker
        ReportDefinition report = reportSAXBroker.getReport();
        Field currentField = reportSAXBroker.getCurrentField();
        
        Field.SortOrder sortOrder = Field.SortOrder.NONE;
        // The comparison is exact apart from case, so text such as " asc " with surrounding
        // spaces, or empty or null text, throws INVALID_SORT_TYPE; NONE therefore never reaches
        // setSortOrder.
        if ("asc".equalsIgnoreCase(charData))
            sortOrder = Field.SortOrder.ASCENDING;
        else if ("desc".equalsIgnoreCase(charData))
            sortOrder = Field.SortOrder.DESCENDING;
        else {
            Object[] params = {report.getLabel(), currentField.getLabel(), charData};
            throw new ParsingException(this.logger.error(ErrorCodes.INVALID_SORT_TYPE, params));
        }
        currentField.setSortOrder(sortOrder);
    }
    
}
