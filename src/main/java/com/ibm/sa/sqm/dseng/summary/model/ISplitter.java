package com.ibm.sa.sqm.dseng.summary.model;

import com.ibm.sa.sqm.dseng.summary.SummaryContext;
import com.ibm.sa.sqm.dseng.summary.util.SummaryTableInfo;

import java.util.List;
import java.util.Map;

/**
 * This interface is used to split the order context into different contexts
 * for splitting the summary tables
 * 
 */
public interface ISplitter
{
    /**
     * Splits the order context into different summary contexts
     * 
     * @param table the summary table name
     * @param orderType the order type
     * @param splitOrderParams the split order parameters
     * @param dbInfo contains the DB information
     * @return list of contexts which need to be summarised
     */
    List<SummaryContext> getSplitSummaryContexts(String table,
            String orderType, List<Map<String, Object>> splitOrderParams,
            SummaryTableInfo dbInfo);
}
