package com.ibm.sa.sqm.dseng.repository;

/**
 * Checked exception raised when query results cannot be loaded or converted.
 */
public class LoadException extends Exception {
    /**
     * Serialisation value
     */
    private static final long serialVersionUID = 1L;

    /**
     * Definition : Constructor LoadException.
     * 
     * @param msg
     */
    public LoadException(String msg) {
        super(msg);
    }

    /**
     * Definition : Constructor LoadException.
     * 
     * @param msg
     * @param t
     */
    public LoadException(String msg, Throwable t) {
        super(msg, t);
    }
}
