package com.ibm.sa.sqm.dseng.report.api;

/**
 * Checked exception raised when an input value list cannot be applied to a report field.
 */
public class InvalidInputException extends Exception {
    /**
     * Serialisation value
     */
    private static final long serialVersionUID = 1L;

    /**
     * Definition : Constructor InvalidInputException.
     * 
     * @param msg
     */
    public InvalidInputException(String msg) {
        super(msg);
    }
}
