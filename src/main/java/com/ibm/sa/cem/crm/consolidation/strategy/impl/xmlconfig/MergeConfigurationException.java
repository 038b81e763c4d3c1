package com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig;

/**
 * Exception thrown for invalid merge configurations
 */
public class MergeConfigurationException extends Exception {

    /**
     * Serial Version UID
     */
    private static final long serialVersionUID = 1L;
    
    
    /**
     * Full constructor
     * @param msg Exception message
     */
    public MergeConfigurationException(String msg) {
        // Carries only a message and no cause, so any underlying error must be described in the
        // text.
        super(msg);
    }

}
