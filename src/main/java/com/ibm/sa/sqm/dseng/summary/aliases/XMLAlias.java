package com.ibm.sa.sqm.dseng.summary.aliases;

import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;
import com.ibm.sa.sqm.dseng.util.ErrorCodes;
import com.ibm.sa.sqm.dseng.util.ParsingHelper;

import org.xml.sax.Attributes;

/**
 * Implementation of a GenericSAXElement for aliases in the XML alias file
 * 
 */
public final class XMLAlias extends GenericSAXElement
{

    /** The value attribute for an alias */
    private static final String VALUE_ATTRIBUTE = "value";

    /** The key attribute for an alias */
    private static final String KEY_ATTRIBUTE = "key";

    /** Manages all traces */
    private CTLogger logger = null;

    /**
     * GenericSAXElement implementation
     */
    public XMLAlias(CTLogger logger)
    {
        // Handles every element named "alias". Each one adds a single key/value entry to the
        // parser's current map.
        super("alias");
        this.logger = logger;
    }


    /**
     * Called when the parser enters an alias node in the XML file
     * 
     * @param broker the broker parsing the document
     * @param attributes the attributes for the alias node
     * @throws ParsingException thrown if the alias cannot be parsed
     */
    @Override
    public void handleStart(GenericSAXBroker broker, Attributes attributes)
            throws ParsingException
    {
        // Assumes the broker is an AliasFileParser, which is the only class that registers this
        // handler. Any other broker type causes a ClassCastException.
        AliasFileParser aliasParser = (AliasFileParser) broker;
        String aliasKey = attributes.getValue(KEY_ATTRIBUTE);
        String aliasValue = attributes.getValue(VALUE_ATTRIBUTE);
        // The key must be present and non-empty (message 202). The value only has to be present
        // (message 203), so an empty string is accepted. Either error aborts the parse of the
        // whole file.
        if (ParsingHelper.isNullOrEmpty(aliasKey))
        {
            Object[] params = {aliasParser.getCurrentFileName()};
            throw new ParsingException(logger.error(ErrorCodes.MISSING_OR_EMPTY_KEY_LABEL, params));
        }
        else if (aliasValue == null)
        {
            Object[] params = {aliasParser.getCurrentFileName()};
            throw new ParsingException(logger.error(ErrorCodes.MISSING_OR_EMPTY_VALUE_LABEL, params));
        }
        // The entry is stored when the start tag is read. Any text between the tags is not used.
        aliasParser.addAlias(aliasKey, aliasValue);

    }


    /**
     * Called when the parser leaves the alias node, and therefore has finished
     * reading the value of the alias
     * 
     * @param broker the broker parsing the document
     * @param value the value read between the XML start and end tags
     * @throws ParsingException thrown if the alias cant be parsed
     */
    @Override
    public void handleEnd(GenericSAXBroker broker, String value)
            throws ParsingException
    {

    }

}
