package com.ibm.sa.sqm.dseng;

/**
 * Checked exception raised when a report query cannot be executed.
 */
public class QueryExecutionException extends Exception {
    /**
     * Serialisation value
     */
    private static final long serialVersionUID = 1L;

    /**
     * Definition : Constructor QueryExecutionException.
     * 
     * @param msg
     */
    public QueryExecutionException(String msg) {
        super(msg);
    }

    /**
     * Definition : Constructor QueryExecutionException.
     * 
     * @param msg
     * @param t
     */
    public QueryExecutionException(String msg, Throwable t) {
        super(msg, t);
    }
}
