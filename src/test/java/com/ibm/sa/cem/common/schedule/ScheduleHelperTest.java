/*
 * Checks ScheduleHelper's schedules, read from its resource bundle, and the ScheduleRules
 * arithmetic on schedule indices.
 */
package com.ibm.sa.cem.common.schedule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.caldazo.service.schedule.service.spi.transfer.Schedule;
import com.caldazo.service.schedule.service.spi.transfer.TimeInterval;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Schedules from the bundle cem/common/schedule/ScheduleHelper.
 */
class ScheduleHelperTest {

    @Test
    void schedulesAreListedByIndexNamedAndDescribed() {
        final ScheduleHelper helper = ScheduleHelper.getInstance();
        final List<String> keys = new ArrayList<String>();
        int last = -1;
        // Descriptors come with strictly rising indices, and their keys are collected in that
        // order.
        for (ScheduleHelper.ScheduleDescriptor d : helper.getOrderedScheduleList()) {
            keys.add(d.getKey());
            assertEquals(true, d.getIndex() > last);
            last = d.getIndex();
        }
        assertEquals(List.of("always", "business", "offbusiness", "weekend"), keys);

        // initialiseScheduleList builds one Schedule per descriptor in the same order. The first
        // interval of each one's first element spans a whole day, 0 to 86400 seconds.
        final List<Schedule> schedules = helper.initialiseScheduleList().getSchedules();
        assertEquals(keys.size(), schedules.size());
        for (int i = 0; i < keys.size(); i++) {
            assertEquals(keys.get(i), schedules.get(i).getName());
            final TimeInterval day = schedules.get(i).getScheduleElements().get(0).getTimePattern().getTimeIntervals().get(0);
            assertEquals(0L, day.getStart());
            assertEquals(86400L, day.getEnd());
        }

        assertEquals("Business hours", helper.getLocalisedScheduleName("business"));
        assertEquals("Working hours of working days", helper.getScheduleDescription("business"));
        // For an unknown key, the localised name falls back to the key itself and the description
        // is null.
        assertEquals("nosuch", helper.getLocalisedScheduleName("nosuch"));
        assertNull(helper.getScheduleDescription("nosuch"));
    }

    @Test
    void theLowerIndexWinsACombinationExceptIndexOne() {
        // type keeps the lower index, as 2 from (2, 4), except that index 1 loses: (4, 1) gives 4.
        assertEquals(2, ScheduleRules.type(2, 4));
        assertEquals(4, ScheduleRules.type(4, 1));
        assertEquals(3, ScheduleRules.getScheduleType("offbusiness"));
        // The qualifier is the bit at the schedule's index: offbusiness has index 3, giving 1 << 3
        // = 8. An unknown name gives type -1 and qualifier 0.
        assertEquals(1 << 3, ScheduleRules.resolveScheduleQualifier("offbusiness"));
        assertEquals(-1, ScheduleRules.getScheduleType("nosuch"));
        assertEquals(0, ScheduleRules.resolveScheduleQualifier("nosuch"));
    }
}
