package com.ibm.sa.sqm.dseng.summary.aliases;

import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

/**
 * This is the implementation of GenericSAXElement for the aliases element of
 * the decision tree summary alias XML file. Typically this just contains a set
 * of aliases.
 * 
 */
public final class XMLAliases extends GenericSAXElement
{

    /**
     * GenericSAXElement implementation
     */
    public XMLAliases(CTLogger logger)
    {
        // Registers the "aliases" root element so the parser accepts it. It does nothing on start
        // or end; all entries are added by XMLAlias.
        super("aliases");
    }


    /**
     * Called when the parser enters the aliases node in the XML file
     * 
     * @param broker the broker parsing the document
     * @param attributes the attributes for the aliases node
     * @throws ParsingException thrown if the node cannot be parsed
     */
    @Override
    public void handleStart(GenericSAXBroker broker, Attributes attributes)
            throws ParsingException
    {
        // no-op

    }


    /**
     * Called when the parser leaves the aliases node, and therefore has
     * finished reading the value of the XML
     * 
     * @param broker the broker parsing the document
     * @param value the value read between the XML start and end tags
     * @throws ParsingException thrown if the file cannot be parsed
     */
    @Override
    public void handleEnd(GenericSAXBroker broker, String value)
            throws ParsingException
    {
        // no-op
    }

}
