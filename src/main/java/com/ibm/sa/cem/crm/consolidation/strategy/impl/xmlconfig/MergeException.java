package com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig;

/**
 * Two records could not be compared or merged under a merge rule.
 */
public class MergeException extends Exception {
    private static final long serialVersionUID = 1L;

    public MergeException(String msg) {
        super(msg);
    }

    public MergeException(Exception cause) {
        super(cause);
    }
}
