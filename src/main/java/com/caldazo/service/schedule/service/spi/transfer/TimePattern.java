package com.caldazo.service.schedule.service.spi.transfer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The times of day a schedule element covers: the union of its intervals.
 */
public class TimePattern implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<TimeInterval> intervals = new ArrayList<TimeInterval>();

    public void addTimeInterval(final TimeInterval interval) {
        this.intervals.add(interval);
    }

    public List<TimeInterval> getTimeIntervals() {
        return this.intervals;
    }
}
