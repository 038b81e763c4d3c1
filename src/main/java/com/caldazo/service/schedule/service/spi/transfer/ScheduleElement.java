package com.caldazo.service.schedule.service.spi.transfer;

import java.io.Serializable;

/**
 * The times of day (time pattern) on the days (day pattern) that a schedule covers.
 */
public class ScheduleElement implements Serializable {

    private static final long serialVersionUID = 1L;

    private final DayPattern dayPattern;

    private final TimePattern timePattern;

    public ScheduleElement(final DayPattern dayPattern, final TimePattern timePattern) {
        this.dayPattern = dayPattern;
        this.timePattern = timePattern;
    }

    public DayPattern getDayPattern() {
        return this.dayPattern;
    }

    public TimePattern getTimePattern() {
        return this.timePattern;
    }
}
