package com.ibm.sa.sqm.dseng.summary.selectors.util;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Provides utility methods for working with dates and calendars
 */
public abstract class DateHelper {

    /**
     * 7 * 24 * 60 * 60 * 1000 = 604800000 ms, a fixed length regardless of daylight-saving
     * changes.
     */
    public static final long ONE_WEEK = 7 * 24 * 60 * 60 * 1000L;

    public static final long ONE_DAY = 24 * 60 * 60 * 1000L;

    public static Locale getLocale() {

        return Locale.getDefault();
    }

    /**
     * Creates a Calendar instance from the specified time, with seconds and
     * milliseconds cleared
     */
    public static Calendar getCalendar(Date aTime, Locale locale) {
        // Uses the default time zone. Minutes are kept, so 10:07:45.300 becomes 10:07:00.000.
        Calendar startCal = Calendar.getInstance(locale);
        startCal.setTime(aTime);
        startCal.set(Calendar.SECOND, 0);
        startCal.set(Calendar.MILLISECOND, 0);
        return startCal;
    }
}
