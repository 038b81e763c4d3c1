package com.ibm.sa.sqm.dseng.summary.model.impl;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.sa.sqm.dseng.summary.SummaryContext;
import com.ibm.sa.sqm.dseng.summary.model.ISummariser;
import com.ibm.sa.sqm.dseng.summary.model.SummaryTableData;
import com.ibm.sa.sqm.dseng.summary.util.SummaryTableInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * <b>Summarisation Relationship Model</b><p>
 * This class is used for handling the relationship associated with summary
 * tables. Assigning queries to summary tables and the list of available
 * summary tables for each query is done here.
 * 
 */
public class DefaultSummariser implements ISummariser
{

    /** Management and tracing */
    private CTLogger logger = null;

    /**
     * Constructor
     */
    public DefaultSummariser()
    {
        super();
        //load the trace
        logger = LoggingManager.getLogger(this.getClass());
        
    }


    /**
     * {@inheritDoc}
     */
    public SummaryContext[] getSummaryContext(List<SummaryTableData> tables,
            String queryName, Map<String, Object> queryParams,
            SummaryTableInfo summaryInfo)
    {
        if (logger.isDebug4On())
        {
            logger.debug4("DefaultSummariser:getSummaryContext, query=" + queryName);
        }
        List<SummaryContext> summCtxts = new ArrayList<SummaryContext>();
        // Build a list of contexts in use by different parts of the summarising
        // Initially default to the paramaters passed in
        List<Map<String, Object>> queryParamsList
            = new ArrayList<Map<String, Object>>();
        // The list starts with the single parameter map passed in, and the same map is given to
        // every table.
        queryParamsList.add(queryParams);

        // Contexts are appended in table order, and within each table in parameter-map order. An
        // empty table list gives an empty array.
        for (SummaryTableData summaryTable : tables)
        {
            if (queryParamsList.size() != 0)
            {
                // Process the ordercontext against each table
                if (summaryTable.getType() == SummaryTableData.TableType.SPLIT)
                {
                    // Get the appropriate contexts from the splitter and add
                    // them to the list to be returned
                    summCtxts.addAll(summaryTable.getSplitter()
                            .getSplitSummaryContexts(summaryTable.getTableName(),
                                                     queryName,
                                                     queryParamsList,
                                                     summaryInfo));
                }
                else
                {
                    // Gives one context per parameter map. For example, three COMPLETE tables with
                    // one map give three contexts, each naming its own table.
                    summCtxts.addAll(makeSummaryContexts(summaryTable.getTableName(),
                                                         queryName,
                                                         queryParamsList));
                }
            }
            else
            {
                // Break out and just return what we have
                break;
            }

        }
        if (logger.isDebug4On())
        {
            logger.debug4("DefaultSummariser:returning " + summCtxts.size() + " summary contexts: ");
            for (SummaryContext ctxt : summCtxts)
            {
                // The debug output expects "cmd_StartTime" and "cmd_EndTime" to be Dates or
                // absent. Any other type throws ClassCastException, but only when debug4 logging
                // is on.
                Date startTime
                    = (Date) ctxt.getExecutionParameters().get("cmd_StartTime");
                Date endTime
                    = (Date) ctxt.getExecutionParameters().get("cmd_EndTime");
                logger.debug4(ctxt.getQueryName() + " on table " + ctxt.getFactTable() + " from " + startTime + " to " + endTime );
            }
        }
        // Convert the list to an array for returning 
        SummaryContext[] summCtxtsArray = new SummaryContext[summCtxts.size()];
        // The array is sized exactly, so toArray fills and returns that same array.
        return summCtxts.toArray(summCtxtsArray);
    }


    /**
     * Create a list of summary contexts for the given query name and table name
     * The number of summary contexts created will be the same as the number of
     * parameter maps in the list.
     * 
     * @param tableName the name of the table
     * @param queryName the query name
     * @param queryParamsList list of query params for the summary contexts
     * @return a list containing summary contexts
     */
    public List<SummaryContext> makeSummaryContexts(String tableName, String queryName,
            List<Map<String, Object>> queryParamsList)
    {
        // Builds one context per map, so an empty list gives an empty result.
        List<SummaryContext> summCtxts = new ArrayList<SummaryContext>();
        for (Map<String, Object> queryParams : queryParamsList)
        {
            SummaryContext summCtxt = new SummaryContext();
            summCtxt.setQueryName(queryName);
            summCtxt.setExecutionParameters(queryParams);
            summCtxt.setFactTable(tableName);
            summCtxts.add(summCtxt);
        }
        return summCtxts;
    }
}
