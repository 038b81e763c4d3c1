/*
 * Computes a query's time window and aggregation granularity from an end time and a length in
 * milliseconds, and writes them into a QueryParametersBase under the cmd_ keys. The window length
 * picks a level from the parallel periods and periodLengths tables, indexed by the MONTHS to
 * MINUTES constants. Any user-supplied time keys then push that level toward minutes and re-anchor
 * the window on a given date.
 */
package com.ibm.sa.sqm.dseng.service.spi.query;

import com.ibm.sa.cem.common.time.TimeComparator;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Base class for internal query processing utilities for date ranges.
 */
public abstract class QueryParameterUtilsBase {
    /**
     * Calendar fields ordered from coarsest to finest; periodLengths gives the matching
     * aggregation step, so index 3 means 15-minute buckets.
     */
    protected static final int[] periods = { Calendar.MONTH, Calendar.DAY_OF_MONTH,
        Calendar.HOUR_OF_DAY, Calendar.MINUTE };
    protected static final int[] periodLengths = { 1, 1, 1, 15 };

    protected static final int MONTHS = 0;
    protected static final int DAYS = 1;
    protected static final int HOURS = 2;
    protected static final int MINUTES = 3;

    /**
     * Counts in minutes, compared against the window length after it is converted from
     * milliseconds.
     */
    protected static final int ONE_HOUR = 60;
    protected static final int ONE_DAY = ONE_HOUR * 24;
    protected static final int THIRTY_DAYS = ONE_DAY * 30;

    /**
     * Add effective time, date range and aggregation parameters to queryParams.
     * 
     * @param endTime long
     * @param length long
     * @param isStatic boolean
     * @param timeKeys List
     * @param queryParams QueryParametersBase
     */
    public static void extractPeriods(long endTime, long length, boolean isStatic, List timeKeys,
        QueryParametersBase queryParams) {

        boolean fullySpecified = false;

        Calendar start = Calendar.getInstance();
        start.setTime(new Date(endTime - length));
        // Zeroing seconds and milliseconds aligns both ends of the window to whole minutes.
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);

        Calendar end = Calendar.getInstance();
        end.setTime(new Date(endTime));
        end.set(Calendar.SECOND, 0);
        end.set(Calendar.MILLISECOND, 0);

        // determine default values
        int periodOfInterest = 0;
        int aggUnit = Calendar.HOUR_OF_DAY;
        int aggLength = 1;
        // Example: a length of 2700000 ms gives numMins 45, which selects the MINUTES level.
        long numMins = length / 60000;

        if (numMins <= ONE_HOUR) {
            periodOfInterest = MINUTES;
            if (start.get(Calendar.MINUTE) % 15 != 0) {
                // Floors start to the quarter hour, e.g. minute 37 becomes 30, to line up with the
                // 15-minute buckets.
                start.set(Calendar.MINUTE, start.get(Calendar.MINUTE) - (start.get(Calendar.MINUTE) % 15));
            }
        } else if (TimeComparator.isLessThanOrEqualTo1DayAfter(start.getTime(), end
            .getTime())) {
            periodOfInterest = HOURS;
            if (!isStatic) {
                if (start.get(Calendar.MINUTE) != 0) {
                    // Rounds a rolling window's start up to the next whole hour, e.g. 10:20
                    // becomes 11:00; a static end time keeps the exact start.
                    start.add(Calendar.HOUR_OF_DAY, 1);
                    start.set(Calendar.MINUTE, 0);
                }
            }
        } else {
            periodOfInterest = DAYS;
            if (!isStatic) {
                if (start.get(Calendar.HOUR_OF_DAY) != 0 || start.get(Calendar.MINUTE) != 0) {
                    // Likewise rounds a rolling start up to the next midnight.
                    start.add(Calendar.DAY_OF_MONTH, 1);
                    start.set(Calendar.HOUR_OF_DAY, 0);
                    start.set(Calendar.MINUTE, 0);
                }
            }
        }

        // Aggregation unit and length for the chosen period
        aggUnit = periods[periodOfInterest];
        aggLength = periodLengths[periodOfInterest];

        // Override above with user specified dimension element
        if (timeKeys != null) {
            // Each time key moves one level finer; e.g. DAYS plus two keys reaches MINUTES, and
            // anything past MINUTES is clamped and marked fully specified.
            periodOfInterest += timeKeys.size();
            if (periodOfInterest >= periods.length) {
                fullySpecified = true;
                periodOfInterest = periods.length - 1;
            }

            aggUnit = periods[periodOfInterest];
            aggLength = periodLengths[periodOfInterest];

            // Element 0 is read as the Date that anchors the window, so a non-null timeKeys must
            // hold at least one Date.
            Date mostSpecificData = (Date) timeKeys.get(0);
            start.setTime(mostSpecificData);
            end.setTime(mostSpecificData);

            if (fullySpecified) {
                // The window spans one step of the finest level, e.g. 15 minutes; Calendar's
                // lenient default rolls overflow such as minute 60 into the next hour.
                end.set(periods[periodOfInterest], start.get(periods[periodOfInterest])
                    + periodLengths[periodOfInterest]);
            } else {
                // Otherwise the window spans one unit of the level above the aggregation level,
                // e.g. one hour aggregated in 15-minute buckets.
                end.set(periods[periodOfInterest - 1],
                    start.get(periods[periodOfInterest - 1])
                        + periodLengths[periodOfInterest - 1]);
            }
        }

        // Hand in the information to the parameters
        queryParams.put("cmd_StartTime", start.getTime());
        queryParams.put("cmd_EndTime", end.getTime());
        queryParams.put("cmd_AggregationPeriod", aggUnit);
        queryParams.put("cmd_AggregationLength", aggLength);
        queryParams.put("cmd_TimeFullySpecified", fullySpecified);
    }
}
