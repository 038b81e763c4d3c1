package com.caldazo.service.schedule.service.spi.transfer;

import java.io.Serializable;

/**
 * A time of day interval in seconds from midnight; (0, 86400) is the whole day.
 */
public class TimeInterval implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long start;

    private final long end;

    public TimeInterval(final long start, final long end) {
        this.start = start;
        this.end = end;
    }

    public long getStart() {
        return this.start;
    }

    public long getEnd() {
        return this.end;
    }
}
