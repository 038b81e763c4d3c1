package com.ibm.sa.sqm.dseng.summary.selectors;

import com.ibm.sa.cem.common.time.TimeComparator;

import java.util.Date;
import java.util.Map;

/**
 * 
 *         Selects daily summary when the period between the start time and the
 *         end time spans over more than one day (24 hours) 01.01.2009 12:00:00 to 03.01.2009 12:00:00. 
 * 
 */
public class MultipleDaysDailyTableHandler extends DailyTableHandler {

	/**
	 * 
	 * @see com.ibm.sa.sqm.dseng.summary.model.ISelector#isSuitable(java.lang.String,
	 *      java.util.Map)
	 */
	@Override
	public boolean isSuitable(String queryName, Map queryParameters) {
		// Requires the daily conditions plus a span over one day. For example, 01.01 12:00 to
		// 03.01 12:00 passes.
		boolean ret = false;

		if (super.isSuitable(queryName, queryParameters)) {
			Date startTime = (Date) queryParameters
					.get("cmd_StartTime");
			Date endTime = (Date) queryParameters
					.get("cmd_EndTime");

			if (TimeComparator.isMoreThan1DayAfter(startTime, endTime)) {
				ret = true;
			}
		}

		return ret;
	}
}
