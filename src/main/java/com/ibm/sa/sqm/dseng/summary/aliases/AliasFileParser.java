package com.ibm.sa.sqm.dseng.summary.aliases;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXParser;
import com.ibm.sa.sqm.dseng.util.ErrorCodes;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is used for parsing the XML file containing the summary table
 * aliases. This builds a HashMap of alias, value pairs that is used to resolve
 * the actual aliases during parsing of the XML file.
 * 
 */
public class AliasFileParser extends GenericSAXBroker
{

    private Map<String, String> aliases;

    /** Management and tracing */
    private CTLogger logger = null;

    /** The current file being parsed **/
    private String currentFileName;

    /**
     * Creates a new instance of the alias parser
     * 
     * @throws ParsingException
     *             thrown if there is an error loading the logger
     */
    public AliasFileParser() throws ParsingException
    {
        super();

        logger = LoggingManager.getLogger(this.getClass());
        // Handlers for the "aliases" root element and its "alias" entries. Each handler receives
        // this parser as its broker.
        super.addGenericSAXElement(new XMLAliases(logger));
        super.addGenericSAXElement(new XMLAlias(logger));
    }

    /**
     * Parse an alias file
     * 
     * @param url
     *            the url to be parsed
     * @throws ParsingException
     *             thrown if the url cannot be parsed
     * @return the map containing alias entries
     */
    public Map<String, String> parse(String url) throws ParsingException
    {
        // Set before parsing so the element handlers can name the file in their error messages.
        this.currentFileName = url;
        // A fresh map on each call, so the returned map holds only the entries from this file.
        // Maps returned by earlier calls are not changed.
        this.aliases = new HashMap<String, String>();
        InputStream stream = null;

        try
        {
            stream = new FileInputStream(url);

            GenericSAXParser parser = new GenericSAXParser();
            // Registering this object as the broker lets XMLAlias cast it back and call addAlias.
            parser.getGenericSAXHandler().setGenericSAXBroker(this);
            parser.parse(stream);
        }
        catch (FileNotFoundException e)
        {
            // Only a missing or unopenable file is converted here, as message 204 with the url.
            // Errors raised while parsing propagate unchanged.
            throw new ParsingException(logger.error(ErrorCodes.ALIASES_FILE_NOT_FOUND,
                                                    new Object[] {url}));
        }
        finally
        {
            // A failure on close is ignored, so it cannot replace the result or an exception
            // already thrown from the try block.
            try
            {
                if (stream != null)
                {
                    stream.close();
                }
            }
            catch (Exception e)
            {
                // Ignore Exception
            }
            stream = null;
        }
        return this.aliases;
    }

    /**
     * Add an alias to the list of aliases
     * 
     * @param key
     *            the key for this alias
     * @param value
     *            the value for this alias
     */
    public void addAlias(String key, String value)
    {
        // A key repeated within one file keeps the value that appears last.
        this.aliases.put(key, value);
    }

    /**
     * Get the aliases
     * 
     * @return the aliases
     */
    public Map<String, String> getAliases()
    {
        // Returns the map of the current or most recent parse, or null if parse has never been
        // called.
        return this.aliases;
    }

    /**
     * 
     * Get the current filename being parsed
     * 
     * @return the filename
     */
    public String getCurrentFileName()
    {
        return this.currentFileName;
    }
}
