package com.ibm.sa.sqm.dseng.summary.parser;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXParser;
import com.ibm.sa.sqm.dseng.summary.model.ISelector;
import com.ibm.sa.sqm.dseng.summary.model.ISplitter;
import com.ibm.sa.sqm.dseng.summary.model.ISummariser;
import com.ibm.sa.sqm.dseng.summary.model.SummarisationModel;
import com.ibm.sa.sqm.dseng.summary.model.SummaryTableData;
import com.ibm.sa.sqm.dseng.summary.model.impl.DefaultSummariser;
import com.ibm.sa.sqm.dseng.summary.model.tree.INode;
import com.ibm.sa.sqm.dseng.summary.model.tree.ITree;
import com.ibm.sa.sqm.dseng.summary.model.tree.impl.Node;
import com.ibm.sa.sqm.dseng.summary.model.tree.impl.Tree;
import com.ibm.sa.sqm.dseng.util.ErrorCodes;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;
import java.util.Stack;

/**
 *<b>Description:</b><br>
 * Handles the summarisation structure file that describes which tables should be
 * summarised and in which order with which configuration <br/>
 * Before parsing, the alias map must be filled.
 * 
 * <br/>
 * <b>Usage:</b><br>
 * call method parse to get the SummarisationModel that describes the summary
 * structure.
 * <br/>
 **/
public class SummarisationStructureFileParser extends GenericSAXBroker {

    /** logger */
    private CTLogger                                     logger             = null;

    /** currently parsed file */
    private String                                       currentFileName;

    /** model for the summization */
    private SummarisationModel                           model;

    /** aliased Objects */
    private Map<String, Object>                          aliasedObjects;

    /** default summariser if none is given */
    private ISummariser                                  defaultSummariser  = new DefaultSummariser();

    /** pushes the nested nodes */
    private Stack<INode<SummaryTableData>>               nodeStack          = new Stack<INode<SummaryTableData>>();

    /**
     * Creates a new instance of this object.
     * 
     * @param aliasedObjects
     *            aliases
     * @throws ParsingException
     */
    public SummarisationStructureFileParser ( Map<String, Object> aliasedObjects )
            throws ParsingException {

        // Must be set before the elements below are built, because each one receives this logger.
        logger = LoggingManager.getLogger(getClass());
        this.aliasedObjects = aliasedObjects;

        // Registers the handlers for the decisionTree, baseTable and table elements. Each one
        // casts the broker back to this class.
        super.addGenericSAXElement(new XMLDecisionTree(logger));
        super.addGenericSAXElement(new XMLBaseTable(logger));
        super.addGenericSAXElement(new XMLTable(logger));
    }

    /**
     * parses an xml file
     * 
     * @throws ParsingException
     *             when parse fails
     */
    public SummarisationModel parse ( String url )
            throws ParsingException {
        if (logger.isDebug4On()) {
            logger.debug4("SummarisationStructureFileParser: parsing " + url);
        }

        currentFileName = url;
        // A fresh model for each call, so one parser can read several files without mixing their
        // tables.
        model = new SummarisationModel();
        nodeStack.clear();

        InputStream stream = null;
        try {
            stream = new FileInputStream(url);

            GenericSAXParser clsParser = new GenericSAXParser();

            clsParser.getGenericSAXHandler().setGenericSAXBroker(this);
            clsParser.parse(stream);
        } catch (FileNotFoundException ex) {
            // A missing file becomes a ParsingException that names the path.
            throw new ParsingException(logger.error(ErrorCodes.SUMMARY_STRUCTURE_FILE_NOT_FOUND, new Object[] { url }));
        } finally {
            // Close failures are ignored so they cannot replace the parse result or an exception
            // already on its way out.
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception ex) {

            }
            stream = null;
        }

        return model;
    }

    /**
     * sets the base table
     * 
     * @param table
     * @param summariserClazz
     * @throws ParsingException
     */
    public void setBaseTable ( String table, String summariserClazz )
            throws ParsingException {
        ISummariser summariser = null;
        // No summariser attribute means the shared default instance, which every model from this
        // parser then uses.
        if (summariserClazz == null) {
            summariser = defaultSummariser;
        } else {
            // The alias must resolve to an ISummariser. An unknown alias fails with error 212, and
            // a value of another type fails the cast.
            summariser = (ISummariser) aliasedObjects.get(summariserClazz);
            if (summariser == null) {
                throw new ParsingException(logger.error(ErrorCodes.UNRESOLVED_ALIAS_ERROR, new Object[] { currentFileName, summariserClazz }));
            }
        }
        model.setSummariser(summariser);
        model.setBaseTable(table);

        if (logger.isDebug4On()) {
            logger.debug4("SummarisationStructureFileParser: set baseTable = " + table);
        }
    }

    /**
     * adds a summary table node
     * 
     * @param table
     * @param selectorClass
     * @param type
     * @param splitterClass
     * @throws ParsingException
     */
    public void addSummaryTable ( String table, String selectorClass, String type, String splitterClass )
            throws ParsingException {
        /* create data */
        SummaryTableData tableData = new SummaryTableData();
        tableData.setTableName(table);

        /* set selector */
        ISelector selector = (ISelector) aliasedObjects.get(selectorClass);
        if (selector == null) {
            throw new ParsingException(logger.error(ErrorCodes.UNRESOLVED_ALIAS_ERROR, new Object[] { currentFileName, selectorClass }));
        }
        tableData.setSelector(selector);

        /* set type */
        if (type == null || "complete".equals(type))
            tableData.setType(SummaryTableData.TableType.COMPLETE);
        else if ("split".equals(type))
            tableData.setType(SummaryTableData.TableType.SPLIT);
        else {
            throw new ParsingException(logger.error(ErrorCodes.UNRECOGNISED_TYPE_ERROR, new Object[] { currentFileName, type }));
        }

        /* set splitter for split */
        if (SummaryTableData.TableType.SPLIT == tableData.getType()) {
            /* set splitter */
            ISplitter splitter = (ISplitter) aliasedObjects.get(splitterClass);
            if (splitter == null) {
                throw new ParsingException(logger.error(ErrorCodes.UNRESOLVED_ALIAS_ERROR, new Object[] { currentFileName, splitterClass }));
            }
            tableData.setSplitter(splitter);
        }

        /* create node */
        INode<SummaryTableData> newNode = new Node<SummaryTableData>();
        newNode.setData(tableData);

        /* add to the parent */
        if (nodeStack.size() != 0) {
            INode<SummaryTableData> currentNode = nodeStack.peek();
            currentNode.addChild(newNode);

            if (logger.isDebug4On()) {
                logger.debug4("SummarisationStructureFileParser: added Summary Node for table " + table
                        + " to Node for table" + currentNode.getData().getTableName());
            }
        } else {
            /* create a new tree */
            ITree<SummaryTableData> newTree = new Tree<SummaryTableData>();
            newTree.setRootNode(newNode);
            model.addSummaryTree(newTree);

            if (logger.isDebug4On()) {
                logger.debug4("SummarisationStructureFileParser: added new Summary Tree for table " + table);
            }
        }

        /* push this node, it may be the parent */
        nodeStack.push(newNode);
    }

    /**
     * ends a table, pops up the stack
     */
    public void endSummaryTable () {
        // Each call must pair with an earlier addSummaryTable. Popping an empty stack throws
        // EmptyStackException.
        nodeStack.pop();
    }

    public String getCurrentFileName () {
        return currentFileName;
    }
}
