package com.ibm.sa.sqm.dseng.summary.parser;

import com.caldazo.xml.common.ParsingException;
import com.ibm.sa.cem.common.util.CEMSolutionFileLoader;
import com.ibm.sa.sqm.dseng.summary.model.SummarisationModel;
import com.ibm.sa.sqm.dseng.util.ErrorCodes;

import java.util.HashMap;
import java.util.Map;

/**
 *<b>Description:</b><br>
 * Searches for SummarisationStructure Files and creates
 * 
 * One model per base table.
 *
 **/
public class SummarisationStructureLoader extends CEMSolutionFileLoader {
    
    /**
     * Path relative to the locations searched by findFiles.
     */
    private static final String RELATIVE_SUMMARY_STRUCTURE_FILE_PATH = "workflow/decision_tree.xml";
    
    /** the loaded summary structure models */ 
    private Map<String, SummarisationModel> models;
    
    /** the parser that loads the models */
    private SummarisationStructureFileParser parser;
    
    /** aliases for nearly all classes that are used */
    private Map<String, Object> aliasedObjects;
    
    /**
     * standard constructor
     * @param aliasedObjects all objects are aliased with a name
     */
    public SummarisationStructureLoader(Map<String, Object> aliasedObjects) {
        this.aliasedObjects = aliasedObjects;
    }

    /**
     * Loads the xml structure for all tables.
     * 
     * @throws ParsingException
     * @return Map with base-tablename as key, and {@link SummarisationModel} as value  
     */
    public Map<String, SummarisationModel> loadSummarisationModels() throws ParsingException {
        /* create models map */
        models = new HashMap<String, SummarisationModel>();
        
        /* create parser */
        parser = new SummarisationStructureFileParser(aliasedObjects);
        
        /* search for files */
        super.findFiles(RELATIVE_SUMMARY_STRUCTURE_FILE_PATH);
        
        return models;
    }

    /**
     * called whenever a summary structure file is found.
     * 
     *  @param summaryStructFile file path
     */
    public void foundFile(String summaryStructFile) throws ParsingException {
        // Depends on loadSummarisationModels having created models and parser first.
        if (logger.isDebug4On()) {
            logger.debug4("SummarisationStructureLoader: found file " + summaryStructFile);
        }

        /* parse */
        SummarisationModel model = parser.parse(summaryStructFile);
        /* add model */
        if (models.put(model.getBaseTable(), model) != null) {
            /* more than one model exists for this table */
            throw new ParsingException(logger.error(ErrorCodes.DUPLICATE_BASETABLE_ERROR, new Object[] { summaryStructFile, model.getBaseTable() }));
        }
    }
    
}
