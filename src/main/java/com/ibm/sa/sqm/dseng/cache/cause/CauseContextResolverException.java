package com.ibm.sa.sqm.dseng.cache.cause;

/**
 * Checked exception for context resolution. CauseContextResolverImpl wraps
 * KPITableNotFoundException in it, and the constructors only pass the message and cause through.
 */
public class CauseContextResolverException extends Exception {
    /**
     * Serialisation value
     */
    private static final long serialVersionUID = 1L;
    

    /**
     * Constructor for CauseContextResolverException
     */
    public CauseContextResolverException()  {
        super();
    }
    
    /**
     * Definition : Constructor CauseContextResolverException.
     * @param msg
     */
    public CauseContextResolverException(String msg) {
        super(msg);
    }

    
    /**
     * Definition : Constructor CauseContextResolverException.
     * @param msg
     * @param t
     */
    public CauseContextResolverException(String msg, Throwable t) {
        super(msg, t);
    }

    /**
     * Definition : Constructor CauseContextResolverException.
     * @param t
     */
    public CauseContextResolverException(Throwable t) {
        super(t);
    }
}
