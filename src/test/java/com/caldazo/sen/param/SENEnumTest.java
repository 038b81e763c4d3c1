/*
 * Checks the SENEnum constant classes: each constant read back from Java serialization is the same
 * instance, and getEnumeration finds a constant by its value and returns null for a value that has
 * no constant. all lists every constant of a class by walking the iterator of any one of its
 * constants.
 */
package com.caldazo.sen.param;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

class SENEnumTest {

    /**
     * Writes o with ObjectOutputStream and reads it back from the bytes; the output is closed
     * first, so everything is flushed before reading starts.
     */
    private static Object roundTrip(final Object o) throws Exception {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(o);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return in.readObject();
        }
    }

    /**
     * The iterator of one constant runs over the constants of its class, so any sample gives the
     * whole set.
     */
    private static List<SENEnum> all(final SENEnum e) {
        final List<SENEnum> list = new ArrayList<>();
        for (final Iterator<?> it = e.iterator(); it.hasNext();) {
            list.add((SENEnum) it.next());
        }
        return list;
    }

    @Test
    void constantsSurviveSerialization() throws Exception {
        final SENEnum[] samples = { EventSourceId.SQMSLO, PerceivedSeverity.CRITICAL, EventType.QUALITY_OF_SERVICE_ALARM,
            ProbableCause.THRESHOLD_CROSSED, SpecificProblem.SLA_CLAUSE_VIOLATED, SystemIdClass.SQMSLO };
        for (final SENEnum sample : samples) {
            for (final SENEnum constant : all(sample)) {
                // assertSame rather than assertEquals, so deserializing must give back the
                // existing constant, not a copy.
                assertSame(constant, roundTrip(constant), constant.toString());
            }
        }
        // EventSourceId has exactly four constants.
        assertEquals(4, all(EventSourceId.SQMSLO).size());
    }

    @Test
    void getEnumerationFindsByValueNotByOrder() {
        for (final SENEnum e : all(EventSourceId.SQM_ADAPTER)) {
            // EventSourceId is looked up by getOrdinal and PerceivedSeverity by getOidVal; 3 gives
            // SQMSLO and 4 gives null, so the lookup goes by value and not by position.
            assertSame(e, EventSourceId.getEnumeration(e.getOrdinal()));
        }
        assertSame(EventSourceId.SQMSLO, EventSourceId.getEnumeration(3));
        for (final SENEnum e : all(PerceivedSeverity.INDETERMINATE)) {
            assertSame(e, PerceivedSeverity.getEnumeration(e.getOidVal()));
        }
        assertNull(EventSourceId.getEnumeration(4));
        assertNull(PerceivedSeverity.getEnumeration(-1));
        assertNull(EventType.getEnumeration(99));
    }
}
