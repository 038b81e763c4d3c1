package com.ibm.sa.sqm.dseng.summary;

import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.sa.cem.common.exception.InitialisationException;
import com.ibm.sa.sqm.dseng.conf.DSEngineConfiguration;
import com.ibm.sa.sqm.dseng.summary.aliases.AliasFileLoader;
import com.ibm.sa.sqm.dseng.summary.model.SummarisationModel;
import com.ibm.sa.sqm.dseng.summary.model.SummaryTableData;
import com.ibm.sa.sqm.dseng.summary.model.tree.INode;
import com.ibm.sa.sqm.dseng.summary.model.tree.ITree;
import com.ibm.sa.sqm.dseng.summary.parser.SummarisationStructureLoader;
import com.ibm.sa.sqm.dseng.summary.util.SummaryTableInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Decides which tables a report query reads: the daily and weekly summary tables for the whole
 * days and weeks they hold, the fact table for the rest. The decision trees come from the
 * adapters' workflow/decision_tree.xml, their selectors, splitters and summarisers from the alias
 * files. A resolver named by summary.context.resolver.class replaces the trees.
 */
public final class SummaryAggregator {

    private static final CTLogger LOGGER = LoggingManager.getLogger(SummaryAggregator.class);

    private static Map<String, SummarisationModel> models = new HashMap<String, SummarisationModel>();

    private static SummaryTableInfo summaryInfo;

    private static AbstractSummaryContextResolver resolver;

    private SummaryAggregator() {
    }

    /**
     * Loads the aliases and the summarisation models, connects to the summary service and creates
     * the configured resolver, if any.
     */
    public static synchronized void init() throws Exception {
        Map<String, Object> aliasedObjects = new HashMap<String, Object>();
        for (Map.Entry<String, String> alias : new AliasFileLoader().loadAliases().entrySet()) {
            if (alias.getValue().trim().length() > 0) {
                aliasedObjects.put(alias.getKey(), newInstance(alias.getValue().trim()));
            }
        }
        models = new SummarisationStructureLoader(aliasedObjects).loadSummarisationModels();
        summaryInfo = new SummaryTableInfo();

        URLPropertiesConfiguration conf = new DSEngineConfiguration().loadDSEngineConfiguration();
        String resolverClass = conf.getProperty(DSEngineConfiguration.SUMMARY_CONTEXT_RESOLVER);
        resolver = null;
        if (resolverClass != null && resolverClass.trim().length() > 0) {
            AbstractSummaryContextResolver r = (AbstractSummaryContextResolver) newInstance(resolverClass.trim());
            r.initialise(conf.getProperties());
            resolver = r;
        }
        if (LOGGER.isDebug1On()) {
            LOGGER.debug1("SummaryAggregator: models for " + models.keySet() + ", resolver " + resolverClass);
        }
    }

    private static Object newInstance(String className) throws InitialisationException {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new InitialisationException("Cannot create " + className, e);
        }
    }

    /**
     * Gives the contexts a query on the fact table is executed with. Without a model for the table
     * the query reads the table itself over the whole range.
     */
    public static SummaryContext[] getSummaryContext(String factTable, String queryName, Map<String, Object> params) {
        if (resolver != null) {
            return resolver.getSummaryContext(factTable, queryName, params);
        }
        SummarisationModel model = models.get(factTable);
        if (model != null) {
            for (ITree<SummaryTableData> tree : model.getSummaryTrees()) {
                List<SummaryTableData> tables = selectTables(tree.getRootNode(), queryName, params);
                if (tables != null) {
                    return model.getSummariser().getSummaryContext(tables, queryName, params, summaryInfo);
                }
            }
        }
        SummaryContext context = new SummaryContext();
        context.setQueryName(queryName);
        context.setFactTable(factTable);
        context.setExecutionParameters(params);
        return new SummaryContext[] { context };
    }

    /**
     * The tables from the node down to the first complete table whose selector suits the query;
     * a split table whose selector does not suit is left out. Null when no complete table suits.
     */
    private static List<SummaryTableData> selectTables(INode<SummaryTableData> node, String queryName, Map<String, Object> params) {
        SummaryTableData table = node.getData();
        boolean suitable = table.getSelector().isSuitable(queryName, params);
        if (table.getType() != SummaryTableData.TableType.SPLIT) {
            if (!suitable) {
                return null;
            }
            List<SummaryTableData> tables = new ArrayList<SummaryTableData>();
            tables.add(table);
            return tables;
        }
        for (INode<SummaryTableData> child : node.getChildren()) {
            List<SummaryTableData> tables = selectTables(child, queryName, params);
            if (tables != null) {
                if (suitable) {
                    tables.add(0, table);
                }
                return tables;
            }
        }
        return null;
    }
}
