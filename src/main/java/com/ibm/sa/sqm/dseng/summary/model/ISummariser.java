package com.ibm.sa.sqm.dseng.summary.model;

import com.ibm.sa.sqm.dseng.summary.SummaryContext;
import com.ibm.sa.sqm.dseng.summary.util.SummaryTableInfo;

import java.util.List;
import java.util.Map;

/**
 * Interface for a summariser. A summariser is responsible for taking a
 * order and determining if a summary table context instance must be created
 * for that order and what this instance should look like.
 * 
 */
public interface ISummariser
{

    /**
     * Gets the summary context (if any) for the given order
     * 
     * @param summaryTables
     *            the list of summary tables
     * @param orderType
     *            the type of the order being considered
     * @param orderParams
     *            parameters for the order
     * @param dbInfo
     *            contains the DB information
     * @return list of contexts which need to be summarised
     */

    SummaryContext[] getSummaryContext(List<SummaryTableData> summaryTables,
            String orderType, Map<String, Object> orderParams,
            SummaryTableInfo dbInfo);
}
