package com.ibm.sa.sqm.dseng.summary.selectors;

import com.ibm.sa.sqm.dseng.summary.SummaryContext;
import com.ibm.sa.sqm.dseng.summary.model.ISelector;
import com.ibm.sa.sqm.dseng.summary.model.ISplitter;
import com.ibm.sa.sqm.dseng.summary.selectors.util.DateHelper;
import com.ibm.sa.sqm.dseng.summary.selectors.util.QueryParametersHelper;
import com.ibm.sa.sqm.dseng.summary.util.SummaryTableInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 
 * Selects weekly summary when the period between the start time and the end time
 * covers at least one full week beginning at midnight on the summary week day
 * (START_OF_SUMMARY_WEEK, derived from the first day of the week).
 */
public class WeeklyTableHandler implements ISelector, ISplitter {

    /**
     * Computed once at class load from the default locale. It is the day before the first day of
     * week, so Monday (2) gives 1 (Calendar.SUNDAY) and Sunday (1) gives 7 (Calendar.SATURDAY).
     */
    private static int START_OF_SUMMARY_WEEK = (7 + Calendar.getInstance().getFirstDayOfWeek() - 2) % 7 + 1;
    
    /**
     * 
     * @see com.ibm.sa.sqm.dseng.summary.model.ISelector#isSuitable(java.lang.String,
     *      java.util.Map)
     */
    public boolean isSuitable(String queryName, Map queryParameters) {
        boolean ret = false;
        Date startTime = (Date)queryParameters.get("cmd_StartTime");        
        Date endTime = (Date)queryParameters.get("cmd_EndTime");
        
        Calendar startCal = DateHelper.getCalendar(startTime, DateHelper.getLocale());
        
        // 7 days is 604,800,000 ms, which still fits in int arithmetic. A span of 30 days would
        // overflow.
        if ((endTime.getTime() - startTime.getTime()) >= (1000 * 60 * 60 * 24 * 7)) {
            if(startCal.get(Calendar.DAY_OF_WEEK) ==  START_OF_SUMMARY_WEEK && 
                startCal.get(Calendar.HOUR_OF_DAY) == 0 && startCal.get(Calendar.MINUTE) == 0) {
                ret = true;
            }
            else {
                Calendar startCalMidnightSOSW = (Calendar)startCal.clone();
                startCalMidnightSOSW.add(Calendar.DAY_OF_YEAR, 1);
                startCalMidnightSOSW.set(Calendar.HOUR_OF_DAY, 0);
                startCalMidnightSOSW.set(Calendar.MINUTE, 0);
                // Moves forward to the summary week day. With a value of 2 and next midnight on
                // day 5, (7+2-5)%7 = 4 days ahead.
                startCalMidnightSOSW.add(Calendar.DAY_OF_WEEK, (7 + START_OF_SUMMARY_WEEK - startCalMidnightSOSW.get(Calendar.DAY_OF_WEEK)) % 7);
                if ((endTime.getTime() - startCalMidnightSOSW.getTimeInMillis()) >= (1000 * 60 * 60 * 24 * 7)) {
                    ret = true;
                }
            }
        }
        
        return ret;
    }    
    
    /**
     * @see com.ibm.sa.sqm.dseng.summary.model.ISplitter#getSplitSummaryContexts(java.lang.String, java.lang.String, java.util.List, com.ibm.sa.sqm.dseng.summary.util.SummaryTableInfo)
     *      
     * This method removes the query parameters that gets summarised from the input list and also returns the summary contexts
     * built from the time intervals that will retrieve results from the summary table
     * 
     * @param tableName   The summary table name.
     * @param queryName  The name of the query that is to be run.
     * @param queryParamsList  A list of query parameter Maps. 
     * @param summaryInfo  [IN] A SummaryTableInfo object that holds information about the summary status of different summarisers.
     * @return A List of SummaryContext objects, one per query. This is empty if no suitable context objects could be built. 
     *          
     */
    public List<SummaryContext> getSplitSummaryContexts(String tableName, String queryName, List<Map<String, Object>> queryParamsList, SummaryTableInfo summaryInfo) {
        // Weekly blocks never pass the last summarised time of the table.
        Date lastSummarisedTime = summaryInfo.getLastSummarisedTime(tableName);
        List<SummaryContext> summCtxts = new ArrayList<SummaryContext>();
        List<Map<String, Object>> remainderQueryParamsList = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> processedQueryParamsList = new ArrayList<Map<String, Object>>();
        
        for (Map<String, Object> queryParams : queryParamsList) {
            
            Date startTime = (Date)queryParams.get("cmd_StartTime");
            Date endTime = (Date)queryParams.get("cmd_EndTime");
            
            if (!isSuitable(queryName, queryParams)) {
                continue;
            }
            
            Calendar startCal = DateHelper.getCalendar(startTime, DateHelper.getLocale());                
            Calendar endCal = DateHelper.getCalendar(endTime, DateHelper.getLocale());

            Calendar startCalMidnightSOSW = (Calendar)startCal.clone();
            
            // The partial span from start up to the aligned week start becomes a remainder for
            // other handlers.
            if (startCal.get(Calendar.HOUR_OF_DAY) != 0 || startCal.get(Calendar.MINUTE)!= 0
                    || startCal.get(Calendar.DAY_OF_WEEK) != START_OF_SUMMARY_WEEK) {
                startCalMidnightSOSW.add(Calendar.DAY_OF_YEAR, 1);
                startCalMidnightSOSW.set(Calendar.HOUR_OF_DAY, 0);
                startCalMidnightSOSW.set(Calendar.MINUTE, 0);
                startCalMidnightSOSW.add(Calendar.DAY_OF_WEEK, (7 + START_OF_SUMMARY_WEEK - startCalMidnightSOSW.get(Calendar.DAY_OF_WEEK)) % 7);
                Map<String, Object> newParams = QueryParametersHelper.makeNewQueryParameters(queryParams, startCal.getTime(), startCalMidnightSOSW.getTime());
                remainderQueryParamsList.add(newParams);
            }
            
            Calendar startOfWeekBlock = (Calendar)startCalMidnightSOSW.clone();
            Calendar endOfWeekBlock = (Calendar)startOfWeekBlock.clone();
            Calendar endOfWeekBlockPlus1 = (Calendar)endOfWeekBlock.clone();
            endOfWeekBlockPlus1.add(Calendar.DAY_OF_YEAR, 7);

            // Grows in 7-day steps while a whole week still fits before endCal and lastSummarisedTime.
            while (!endOfWeekBlockPlus1.after(endCal) && !endOfWeekBlockPlus1.getTime().after(lastSummarisedTime)) {
                endOfWeekBlock.add(Calendar.DAY_OF_YEAR, 7);
                endOfWeekBlockPlus1.add(Calendar.DAY_OF_YEAR, 7);
            }
            if (!startOfWeekBlock.equals(endOfWeekBlock)) {
                Map<String, Object> newParams = QueryParametersHelper.makeNewQueryParameters(queryParams, startOfWeekBlock.getTime(), endOfWeekBlock.getTime());
                SummaryContext summCtxt = QueryParametersHelper.makeSummaryContext(tableName, queryName, newParams);
                summCtxts.add(summCtxt);
            }
            // The tail after the last whole week is returned as a remainder. The pieces cover the
            // original range without gaps.
            if (endCal.after(endOfWeekBlock)) {
                Map<String, Object> newParams = QueryParametersHelper.makeNewQueryParameters(queryParams, endOfWeekBlock.getTime(), endCal.getTime());
                remainderQueryParamsList.add(newParams);                    
            }               
            
            processedQueryParamsList.add(queryParams);
        }        
        // Processed maps are replaced by their remainders only after the loop.
        queryParamsList.removeAll(processedQueryParamsList);
        queryParamsList.addAll(remainderQueryParamsList);            
        
        return summCtxts;
    }
}
