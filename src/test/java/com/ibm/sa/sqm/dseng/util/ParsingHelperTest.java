package com.ibm.sa.sqm.dseng.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.caldazo.xml.common.ParsingException;

class ParsingHelperTest {

	/** An absent value is not "empty" (the summarisation parser allows it), a blank one is. */
	@Test
	void absentAndBlankValues() {
		assertTrue(ParsingHelper.isNullOrEmpty(null) && ParsingHelper.isNullOrEmpty(" "));
		assertFalse(ParsingHelper.isEmpty(null));
		assertTrue(ParsingHelper.isEmpty(" "));
		assertFalse(ParsingHelper.isEmpty("x") || ParsingHelper.isNullOrEmpty("x"));
	}

	@Test
	void booleanAttributes() throws Exception {
		assertTrue(ParsingHelper.parseBooleanAttribute("f.xml", "a", null, true));
		assertTrue(ParsingHelper.parseBooleanAttribute("f.xml", "a", "TRUE", false));
		assertFalse(ParsingHelper.parseBooleanAttribute("f.xml", "a", "false", true));
		assertThrows(ParsingException.class, () -> ParsingHelper.parseBooleanAttribute("f.xml", "a", "yes", true));
	}
}
