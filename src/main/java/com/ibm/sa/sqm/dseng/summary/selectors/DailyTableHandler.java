package com.ibm.sa.sqm.dseng.summary.selectors;

import com.ibm.sa.cem.common.time.TimeComparator;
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
 * Selects daily summary when the period between the start time and the end time
 * covers at least one full day beginning at midnight (01.01.2009 00:00:00 to 02.01.2009 00:00:00).
 * 
 */
public class DailyTableHandler implements ISelector, ISplitter {

	/**
	 * 
	 * @see com.ibm.sa.sqm.dseng.summary.model.ISelector#isSuitable(java.lang.String,
	 *      java.util.Map)
	 */
	public boolean isSuitable(String queryName, Map queryParameters) {

		// Both "cmd_StartTime" and "cmd_EndTime" must hold Dates.
		Date startTime = (Date) queryParameters
				.get("cmd_StartTime");
		Date endTime = (Date) queryParameters
				.get("cmd_EndTime");

		Calendar startCal = DateHelper.getCalendar(startTime,
				DateHelper.getLocale());

		if (TimeComparator.isMoreThanOrEqualTo1DayAfter(startTime, endTime)) {
			// Only hours and minutes are checked, so seconds are ignored.
			if (startCal.get(Calendar.HOUR_OF_DAY) == 0
					&& startCal.get(Calendar.MINUTE) == 0) {
				return true;
			}

			// Tries the next midnight instead. For example, 01.01 10:30 to 03.01 00:00 gives 02.01
			// 00:00, leaving one full day.
			Calendar startCalMidnight = (Calendar) startCal.clone();
			startCalMidnight.add(Calendar.DAY_OF_YEAR, 1);
			startCalMidnight.set(Calendar.HOUR_OF_DAY, 0);
			startCalMidnight.set(Calendar.MINUTE, 0);

			if (TimeComparator.isMoreThanOrEqualTo1DayAfter(startCalMidnight
					.getTime(), endTime)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * @see com.ibm.sa.sqm.dseng.summary.model.ISplitter#getSplitSummaryContexts(java.lang.String,
	 *      java.lang.String, java.util.List,
	 *      com.ibm.sa.sqm.dseng.summary.util.SummaryTableInfo)
	 * 
	 * This method removes the query parameters that gets summarised from the
	 * input list and also returns the summary contexts built from the time
	 * intervals that will retrieve results from the summary table
	 * 
	 * @param tableName
	 *            The summary table name.
	 * @param queryName
	 *            The name of the query that is to be run.
	 * @param queryParamsList
	 *            A list of query parameter Maps.
	 * @param summaryInfo
	 *            [IN] A SummaryTableInfo object that holds information about
	 *            the summary status of different summarisers.
	 * @return A List of SummaryContext objects, one per query. This is empty if
	 *         no suitable context objects could be built.
	 * 
	 */
	public List<SummaryContext> getSplitSummaryContexts(String tableName,
			String queryName, List<Map<String, Object>> queryParamsList,
			SummaryTableInfo summaryInfo) {

		// Must not be null, since startTime.before(null) throws.
		Date lastSummarisedTime = summaryInfo.getLastSummarisedTime(tableName);

		List<SummaryContext> summCtxts = new ArrayList<SummaryContext>();
		List<Map<String, Object>> remainderQueryParamsList = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> processedQueryParamsList = new ArrayList<Map<String, Object>>();

		// Results and removals are collected separately because the list cannot be modified during
		// this loop.
		for (Map<String, Object> queryParams : queryParamsList) {

			Date startTime = (Date) queryParams
					.get("cmd_StartTime");
			Date endTime = (Date) queryParams
					.get("cmd_EndTime");
			// Skipped maps stay in queryParamsList unchanged.
			if (!isSuitable(queryName, queryParams)
					|| !startTime.before(lastSummarisedTime)) {
				continue;
			}
			Calendar startCal = DateHelper.getCalendar(startTime, DateHelper
					.getLocale());
			Calendar endCal = DateHelper.getCalendar(endTime, DateHelper
					.getLocale());

			Calendar startCalMidnight = (Calendar) startCal.clone();

			// The leading partial day, start to next midnight, goes back to the caller as a
			// remainder.
			if (startCal.get(Calendar.HOUR_OF_DAY) != 0
					|| startCal.get(Calendar.MINUTE) != 0) {
				startCalMidnight.add(Calendar.DAY_OF_YEAR, 1);
				startCalMidnight.set(Calendar.HOUR_OF_DAY, 0);
				startCalMidnight.set(Calendar.MINUTE, 0);
				Map<String, Object> newParams = QueryParametersHelper
						.makeNewQueryParameters(queryParams, startCal.getTime(),
								startCalMidnight.getTime());
				remainderQueryParamsList.add(newParams);
			}

			Calendar startOfDayBlock = (Calendar) startCalMidnight.clone();
			Calendar endOfDayBlock = (Calendar) startOfDayBlock.clone();
			Calendar endOfDayBlockPlus1 = (Calendar) endOfDayBlock.clone();
			endOfDayBlockPlus1.add(Calendar.DAY_OF_YEAR, 1);

			// Grows one day at a time. The block never passes endCal or lastSummarisedTime.
			while (!endOfDayBlockPlus1.after(endCal)
					&& !endOfDayBlockPlus1.getTime().after(lastSummarisedTime)) {
				endOfDayBlock.add(Calendar.DAY_OF_YEAR, 1);
				endOfDayBlockPlus1.add(Calendar.DAY_OF_YEAR, 1);
			}
			// With no whole day available, no context is built, but the remainders still cover the
			// full range.
			if (!startOfDayBlock.equals(endOfDayBlock)) {
				Map<String, Object> newParams = QueryParametersHelper
						.makeNewQueryParameters(queryParams, startOfDayBlock
								.getTime(), endOfDayBlock.getTime());
				SummaryContext summCtxt = QueryParametersHelper
						.makeSummaryContext(tableName, queryName, newParams);
				summCtxts.add(summCtxt);
			}
			// Example: 01.01 10:30 to 04.01 06:00, summarised to 05.01, gives remainder 01.01
			// 10:30–02.01 00:00, block 02.01–04.01 00:00, and remainder 04.01 00:00–06:00.
			if (endCal.after(endOfDayBlock)) {
				Map<String, Object> newParams = QueryParametersHelper
						.makeNewQueryParameters(queryParams, endOfDayBlock
								.getTime(), endCal.getTime());
				remainderQueryParamsList.add(newParams);
			}
			processedQueryParamsList.add(queryParams);
		}
		// removeAll drops every map equal to a processed one, including duplicates.
		queryParamsList.removeAll(processedQueryParamsList);
		queryParamsList.addAll(remainderQueryParamsList);
		return summCtxts;
	}
}
