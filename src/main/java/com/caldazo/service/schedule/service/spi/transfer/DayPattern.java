package com.caldazo.service.schedule.service.spi.transfer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The days a schedule element covers: the union of its pattern elements.
 */
public class DayPattern implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<DayPatternElement> elements = new ArrayList<DayPatternElement>();

    public void addPatternElement(final DayPatternElement element) {
        this.elements.add(element);
    }

    public List<DayPatternElement> getPatternElements() {
        return this.elements;
    }
}
