package com.ibm.sa.sqm.dseng.summary.selectors.util;

import com.ibm.sa.sqm.dseng.summary.SummaryContext;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides utility methods for manipulating query parameters
 *
 */
public abstract class QueryParametersHelper {

    /**
     * Makes a summary context from a set of query parameters.
     */
    public static SummaryContext makeSummaryContext(String tableName, String queryName, Map<String, Object> queryParams) {
        SummaryContext summCtxt = new SummaryContext();
        summCtxt.setQueryName(queryName);
        summCtxt.setExecutionParameters(queryParams);
        summCtxt.setFactTable(tableName);
        return summCtxt;
    }
    
    /**
     * Makes a mutable new set of query parameters, based on the set passed in,
     * with new start and end times
     */
    public static Map<String, Object> makeNewQueryParameters(Map<String, Object> queryParams, Date startTime, Date endTime) {
        // Create a new mutable query parameters
        Map<String, Object> newParams = new HashMap<String, Object>(queryParams);
        // The copy above leaves the caller's map unchanged and throws NullPointerException on a
        // null map. These keys match those ResultChecker reads when naming result files; existing
        // values are replaced.
        newParams.put("cmd_StartTime", startTime);
        newParams.put("cmd_EndTime", endTime);
        return newParams;
    }
    
}
