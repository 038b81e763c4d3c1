package com.caldazo.processmgmt;

/**
 * Base class for all exceptions in this pkg.
 */
public class ProcessManagementException extends Exception {
    /**
     * Used for serialization.
     */
    private static final long serialVersionUID = 3456711111L;

    /**
     * Constructor.
     */
    public ProcessManagementException() {
        // does nothing.
    }

    /**
     * Constructor.
     * @param s     exception message.
     */
    public ProcessManagementException(final String s) {
        // A null message becomes an empty string, so getMessage() through this constructor never
        // returns null.
        super(s == null ? "" : s);
    }
    
    /**
     * Constructor.
     * @param s     exception message.
     * @param e is the containing exception;
     */
    public ProcessManagementException(final String s, final Exception e) {
        // With a null message the text is e's toString(); otherwise it is s, a newline and tab,
        // then e.
        this(s == null ? e.toString() : s + "\n\t" + e);
    }

    /**
     * Constructor.
     * @param e     Exception for conversion into ProcessManagementException.
     */
    public ProcessManagementException(final Exception e) {
        // Only e's text is kept; e is not set as the cause, so its stack trace is not carried.
        super(e == null ? "" : e.toString());
    }
}
