/*
 * Tests SQMSLOAlarm through its factory: a copy made by makeSENAlarm and an alarm rebuilt by
 * makeSEN from toByteArray both keep every getter value, cut bytes give SENException, and init
 * refuses a null model name. alarm builds a sample alarm with a given state and previous state,
 * and fields gathers all getter results in a fixed order, so two alarms can be compared with one
 * array assertion.
 */
package com.caldazo.sen.sqmslo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.caldazo.sen.SENException;
import com.caldazo.sen.param.PerceivedSeverity;

class SQMSLOAlarmTest {

    /**
     * Only state and prevState vary; the other init arguments are fixed sample values.
     */
    private static SQMSLOAlarm alarm(final int state, final int prevState) throws SENException {
        final SQMSLOAlarm a = new SQMSLOAlarm();
        a.init("slo1", "rule1", "model1", "hourly", "res1", "Cell", 42.5, state, prevState, 1000L, 2000L,
                3000L, 60, 0.25, 7, "pct", "value > 40");
        return a;
    }

    private static Object[] fields(final SQMSLOAlarm a) {
        return new Object[] { a.getSloName(), a.getRuleName(), a.getModelName(), a.getRollupLevel(),
            a.getResourceName(), a.getResourceTypeName(), a.getValue(), a.getWeight(), a.getState(),
            a.getPrevState(), a.getEventTime(), a.getStart(), a.getEnd(), a.getTimezone(), a.getRuleID(),
            a.getWeightUnit(), a.getRuleCondition(), a.getPerceivedSeverity(),
            a.getPreviousPerceivedSeverity(), a.getEventSourceId(), a.getSystemId(), a.getSubSystemId() };
    }

    @Test
    void copyKeepsEveryFieldAndSeverity() throws Exception {
        // With state 3 and previous state 2, the copy reports CRITICAL and WARNING, so both
        // severities follow from the states.
        final SQMSLOAlarm source = alarm(3, 2);
        final SQMSLOAlarm copy = (SQMSLOAlarm) SQMSLOAlarmSENFactory.getSlaSENAlarmFactory().makeSENAlarm(source);
        // The factory must build a new object, not hand back its argument.
        assertNotSame(source, copy);
        // The message lists the copy's fields when any of them differ.
        assertArrayEquals(fields(source), fields(copy), Arrays.toString(fields(copy)));
        assertSame(PerceivedSeverity.CRITICAL, copy.getPerceivedSeverity());
        assertSame(PerceivedSeverity.WARNING, copy.getPreviousPerceivedSeverity());
    }

    @Test
    void bytesRebuildTheAlarm() throws Exception {
        // State 1 must come back as CLEARED after the round trip through bytes.
        final SQMSLOAlarm source = alarm(1, 3);
        final SQMSLOAlarm back = (SQMSLOAlarm) SQMSLOAlarmSENFactory.getSlaSENAlarmFactory()
                .makeSEN(source.toByteArray());
        assertArrayEquals(fields(source), fields(back));
        assertSame(PerceivedSeverity.CLEARED, back.getPerceivedSeverity());
    }

    @Test
    void corruptBytesGiveSENException() throws Exception {
        final byte[] bytes = alarm(2, 1).toByteArray();
        // Keeping half the serialized bytes, rounded down, leaves the alarm incomplete; makeSEN
        // must report that as SENException.
        final byte[] cut = Arrays.copyOf(bytes, bytes.length / 2);
        assertThrows(SENException.class, () -> SQMSLOAlarmSENFactory.getSlaSENAlarmFactory().makeSEN(cut));
    }

    @Test
    void missingModelNameIsRefused() {
        final SENException e = assertThrows(SENException.class, () -> new SQMSLOAlarm().init("slo", "r", null,
                "l", "res", "t", 1, 1, 1, 0, 0, 0, null, null, 0, "u", null));
        // The exception message is the code "102", not a text.
        assertEquals("102", e.getMessage());
    }
}
