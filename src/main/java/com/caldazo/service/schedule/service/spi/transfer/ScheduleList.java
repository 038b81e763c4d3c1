package com.caldazo.service.schedule.service.spi.transfer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of schedules.
 */
public class ScheduleList implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<Schedule> schedules = new ArrayList<Schedule>();

    public void addSchedule(final Schedule schedule) {
        this.schedules.add(schedule);
    }

    /**
     * @return the schedules in the order they were added
     */
    public List<Schedule> getSchedules() {
        return this.schedules;
    }
}
