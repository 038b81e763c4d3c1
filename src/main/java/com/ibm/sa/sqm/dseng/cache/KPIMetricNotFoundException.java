package com.ibm.sa.sqm.dseng.cache;

/**
 * Checked exception. The constructors only pass the message and cause through to Exception and add
 * no fields.
 */
public class KPIMetricNotFoundException extends Exception {
    /**
     * Serialisation value
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Definition : Constructor KPIMetricNotFoundException.
     * @param msg
     */
    public KPIMetricNotFoundException(String msg) {
        super(msg);
    }
    
    /**
     * Definition : Constructor KPIMetricNotFoundException.
     * @param msg
     * 
     * @param t
     */
    public KPIMetricNotFoundException(String msg, Throwable t) {
        super(msg, t);
    }
    
    /**
     * Definition : Constructor KPIMetricNotFoundException.
     * @param t
     */
    public KPIMetricNotFoundException(Throwable t) {
        super(t);
    }
}
