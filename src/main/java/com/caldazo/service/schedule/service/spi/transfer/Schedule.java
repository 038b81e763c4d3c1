/*
 * Holds a schedule's name and its elements in the order they were added; callers fill it with
 * setName and addScheduleElement and read it back through the getters.
 */
package com.caldazo.service.schedule.service.spi.transfer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A named schedule: the union of its elements.
 */
public class Schedule implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private final List<ScheduleElement> elements = new ArrayList<ScheduleElement>();

    public String getName() {
        return this.name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void addScheduleElement(final ScheduleElement element) {
        this.elements.add(element);
    }

    /**
     * Returns the backing list itself, so changes made through it change this schedule.
     */
    public List<ScheduleElement> getScheduleElements() {
        return this.elements;
    }
}
