package com.ibm.sa.sqm.dseng;

/**
 * Checked exception. The constructors only pass the message and cause through to Exception and add
 * no state of their own.
 */
public class QueryNotFoundException extends Exception {
    /**
     * Serialisation value
     */
    private static final long serialVersionUID = 1L;

    /**
     * Definition : Constructor QueryNotFoundException.
     * 
     * @param msg
     */
    public QueryNotFoundException(String msg) {
        super(msg);
    }

    /**
     * Definition : Constructor QueryNotFoundException.
     * 
     * @param msg
     * @param t
     */
    public QueryNotFoundException(String msg, Throwable t) {
        super(msg, t);
    }

    /**
     * Definition : Constructor QueryNotFoundException.
     * 
     * @param t
     */
    public QueryNotFoundException(Throwable t) {
        super(t);
    }
}
