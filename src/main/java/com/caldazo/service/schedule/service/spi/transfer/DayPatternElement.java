package com.caldazo.service.schedule.service.spi.transfer;

import java.io.Serializable;

/**
 * One element of a day pattern; a new element covers every day.
 */
public class DayPatternElement implements Serializable {

    private static final long serialVersionUID = 1L;
}
