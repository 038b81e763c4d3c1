package com.ibm.sa.sqm.dseng.summary.aliases;

import com.caldazo.config.url.URLSubstitutionParser;
import com.caldazo.xml.common.ParsingException;
import com.ibm.sa.cem.common.util.CEMSolutionFileLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is used for load the aliases file
 * 
 */
public class AliasFileLoader extends CEMSolutionFileLoader
{

    private static final String CONF_ALIAS_FILE_PATH =
        "${WMCROOT}/conf/service/cem/workflow/decision_tree_aliases.xml";
    private static final String RELATIVE_ALIAS_FILE_PATH =
        "workflow/decision_tree_aliases.xml";

    private Map<String, String> aliases;

    private AliasFileParser aliasParser;

    /**
     * Merges alias files into the given map and returns that same map. The conf-directory file is
     * offered first, then files from the solution jars. Each file is merged with putAll, so a key
     * found in a later file replaces the value from an earlier one.
     */
    public Map<String, String> loadAliases(Map<String, String> aliases)
            throws ParsingException
    {
        // Both fields must be set before any foundFile call, because foundFile parses with
        // aliasParser and writes into this.aliases.
        this.aliases = aliases;
        this.aliasParser = new AliasFileParser();

        // 1st load file from conf dir
        String localFile =
            URLSubstitutionParser.applySubstitutions(CONF_ALIAS_FILE_PATH,
                                                     null);

        File testFile = new File(localFile);
        // A missing conf-directory file is skipped without error, so only the solution jar files
        // are used.
        if (testFile.exists())
        {
            this.foundFile(localFile);
        }

        // 2nd load from the solution jars
        super.findFiles(RELATIVE_ALIAS_FILE_PATH);

        return this.aliases;

    }

    /**
     * Loads the aliases.
     * 
     * @return a map containing the aliases
     * @throws ParsingException thrown if there is an error whilst parsing the
     *         alias file.
     */
    public Map<String, String> loadAliases() throws ParsingException
    {
        Map<String, String> aliases = new HashMap<String, String>();
        return this.loadAliases(aliases);
    }

    @Override
    public void foundFile(String aliasesFile) throws ParsingException
    {
        if (logger.isDebug4On())
        {
            logger.debug4("AliasFileLoader: found file " + aliasesFile);
        }

        Map<String, String> aliasesFromFile = aliasParser.parse(aliasesFile);
        // On a duplicate key, the value from this file overwrites any value already merged.
        aliases.putAll(aliasesFromFile);

    }

}
