package com.ibm.sa.sqm.dseng.util;

import com.caldazo.xml.common.ParsingException;

/**
 * Static checks shared by the XML handlers of the report and summarisation parsers.
 */
public final class ParsingHelper {

	private ParsingHelper() {
	}

	/**
	 * True when the value is null or holds only white space.
	 */
	public static boolean isNullOrEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	/**
	 * True when the value is present but holds only white space; an absent (null) value is not
	 * empty.
	 */
	public static boolean isEmpty(String value) {
		return value != null && value.trim().length() == 0;
	}

	/**
	 * Reads a boolean attribute: absent gives the default, "true" or "false" (any case) their
	 * value, anything else a ParsingException naming the attribute and the file.
	 */
	public static boolean parseBooleanAttribute(String context, String attrName, String value,
			boolean defaultValue) throws ParsingException {
		if (value == null) {
			return defaultValue;
		}
		String v = value.trim();
		if ("true".equalsIgnoreCase(v)) {
			return true;
		}
		if ("false".equalsIgnoreCase(v)) {
			return false;
		}
		throw new ParsingException(context + ": attribute " + attrName + " must be true or false, not '" + value + "'");
	}
}
