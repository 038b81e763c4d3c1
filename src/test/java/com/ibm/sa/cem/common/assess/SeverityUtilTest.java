/*
 * Checks how SeverityUtil maps conditional levels to X.733 severities, names and OIDs, what it
 * gives for an unknown level, and that the ConditionalLevel setters refuse out-of-range values.
 */
package com.ibm.sa.cem.common.assess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.caldazo.sen.param.PerceivedSeverity;

import org.junit.jupiter.api.Test;

/**
 * Conditional levels of the bundle cem/common/assess/ConditionalLevel mapped to X.733.
 */
class SeverityUtilTest {

    @Test
    void aConditionalLevelGivesItsX733SeverityAndOID() {
        final SeverityUtil util = SeverityUtil.getInstance();
        // Level 3 gives CRITICAL, level 2 gives the name WARNING, and level 1 gives the OID 5.
        assertSame(PerceivedSeverity.CRITICAL, util.getSeverity(3));
        assertEquals("WARNING", util.getX733Severity(2));
        assertEquals(5, util.getX733OID(1));
    }

    @Test
    void anUnknownLevelGivesIndeterminateOrNoName() {
        final SeverityUtil util = SeverityUtil.getInstance();
        // Level 9 has no mapping, so it gives severity INDETERMINATE, OID 0 and a null name.
        assertSame(PerceivedSeverity.INDETERMINATE, util.getSeverity(9));
        assertEquals(0, util.getX733OID(9));
        assertNull(util.getX733Severity(9));
    }

    @Test
    void aLevelRejectsASeverityOutsideX733AndEmptyText() {
        final ConditionalLevel level = new ConditionalLevel();
        assertThrows(IllegalArgumentException.class, () -> level.setPerceivedSeverity(6));
        assertThrows(IllegalArgumentException.class, () -> level.setConditionalText(""));
        // After the refused setter, the severity is still the initial 0, so a rejected value is
        // not stored.
        assertEquals(0, level.getPerceivedSeverity());
    }
}
