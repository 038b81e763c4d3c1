package com.ibm.sa.cem.crm;

/**
 * Exception thrown when a conversion fails
 *
 */
public class ConversionException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     * 
     * @param e Source exception
     */
    public ConversionException(Throwable e) {
        // Keeps the source exception as the cause, so its stack trace is not lost.
        super(e);
    }
    /**
     * Constructor
     * 
     * @param msg Error message
     */
    public ConversionException(String msg) {
        super(msg);
    }
}
