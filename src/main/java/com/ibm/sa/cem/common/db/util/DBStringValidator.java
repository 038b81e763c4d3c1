package com.ibm.sa.cem.common.db.util;

/**
 *
 * This class provides methods for trimming strings. It is used for the
 * databases. So the strings length does not exceed the table field length.
 */
public final class DBStringValidator {
    // ----------------------------------------------------------------------------
    // -----------------------------------------------------------------Class fields
    // ----------------------------------------------------------------------------

    /**
     * The indicator added to a value when the value is truncated
     */
    private final static String TRUNCATION_INDICATOR = "...";

    // ----------------------------------------------------------------------------
    // ------------------------------------------------------------------Constructor
    // ----------------------------------------------------------------------------

    /**
     * A constructor
     */
    private DBStringValidator() {

    }

    // ----------------------------------------------------------------------------
    // -------------------------------------------------------------------------API
    // ----------------------------------------------------------------------------

    /**
     * Trims the value the right hand side when it's length exceeds the maxLength.
     *
     * If the truncated value should contains a truncation indicator ("..."), the length
     * parameter must be larger then the length of TRUNCATION_INDICATOR ("...").
     *
     * @param value - value to trim
     * @param maxLength - maximum allowed length of the value
     * @return - trimed value
     */
    public static String trimRight(final String value, final int maxLength) {
        String tValue = value;
        if (tValue != null && tValue.length() > 0) {
            final int length = tValue.length();
            if (length > maxLength) {

                final StringBuffer buffer = new StringBuffer(tValue.substring(0, maxLength));
                buffer.replace(maxLength - TRUNCATION_INDICATOR.length(), maxLength, TRUNCATION_INDICATOR);

                tValue = buffer.toString();
            }
        }
        return tValue;
    }

    /**
     * Trims the value from the left hand side when it's length exceeds the maxLength.
     *
     * If the truncated value should contains a truncation indicator ("..."), the length
     * parameter must be larger then the length of TRUNCATION_INDICATOR ("...").
     *
     * @param value - value to trim
     * @param maxLength - maximum allowed length
     * @return - trimed value
     */
    public static String trimLeft(final String value, final int maxLength) {
        String tValue = value;
        if (tValue != null && tValue.length() > 0) {
            final int length = tValue.length();
            if (length > maxLength) {

                final StringBuffer buffer = new StringBuffer(tValue.substring(length - maxLength));
                buffer.replace(0, TRUNCATION_INDICATOR.length(), TRUNCATION_INDICATOR);

                tValue = buffer.toString();
            }
        }
        return tValue;
    }
}
