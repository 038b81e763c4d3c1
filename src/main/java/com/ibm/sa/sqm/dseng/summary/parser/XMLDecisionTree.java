package com.ibm.sa.sqm.dseng.summary.parser;

import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

/**
 *<b>Description:</b><br>
 * Root element of the summary structure file
 * <br/>
 * Note: wrapper element
 * <br/>
 **/
public final class XMLDecisionTree extends GenericSAXElement {
    
    /**
     * Initiates the <code>XMLDecisionTree</code> instance.
     * 
     * @param logger the logger.
     */
    public XMLDecisionTree(CTLogger logger) {
        // The logger is not kept because this wrapper checks no attributes.
        super("decisionTree");
    }

    /**
     * Does nothing, so only table elements push or pop the parser's node stack.
     */
    public void handleStart(GenericSAXBroker broker, Attributes attributes)
            throws ParsingException {
        // ignore
    }

    public void handleEnd(GenericSAXBroker broker, String value)
            throws ParsingException {
        // ignore
    }

}
