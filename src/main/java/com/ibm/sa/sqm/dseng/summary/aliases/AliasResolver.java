package com.ibm.sa.sqm.dseng.summary.aliases;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;
import com.ibm.sa.cem.common.exception.InitialisationException;
import com.ibm.sa.sqm.dseng.util.ErrorCodes;

import java.util.Map;

/**
 * This class is used to resolve an alias to its actual value. This class is
 * initialised with a map containing the aliases loaded from the alias file.
 * 
 */
public class AliasResolver
{

    /** Management and tracing */
    private CTLogger logger = null;

    /** The aliases loaded from file */
    private Map<String, String> aliases;

    /**
     * Creates a new instance of the alias resolver
     * 
     * @throws InitialisationException
     *             thrown if an error occurs whilst creating the resolver
     */
    public AliasResolver() throws InitialisationException
    {

        // Aliases are loaded once, at construction. Any ParsingException becomes an
        // InitialisationException carrying message 205. The parsing exception is not attached as
        // its cause.
        try
        {
            logger = LoggingManager.getLogger(this.getClass());
            AliasFileLoader aliasLoader = new AliasFileLoader();
            this.aliases = aliasLoader.loadAliases();
        }
        catch (ParsingException e)
        {
            String errMsg = logger.error(ErrorCodes.ERROR_PARSING_ALIASES, new Object[0]);
            throw new InitialisationException(errMsg);
        }

    }

    /**
     * Resolve an alias to its actual value
     * 
     * @param key
     *            the key of the alias to be resolved
     * @return the actual value
     */
    public String resolveAlias(String key)
    {
        // Returns null for a key that is not defined. Stored values are never null, because
        // XMLAlias rejects an alias without a value.
        return this.aliases.get(key);
    }

}
