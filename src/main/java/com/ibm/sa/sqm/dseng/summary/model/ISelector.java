package com.ibm.sa.sqm.dseng.summary.model;

import java.util.Map;

/**
 * Simple interface to determine if a summary table context instance is suitable
 * for the framework
 * 
 */
public interface ISelector
{

    /**
     * Determine if the given order is valid for orders on the summary table
     * 
     * @param orderType
     *            Event type of the order being considered
     * @param orderData
     *            Data value of the order being considered
     * @return true if the order can be used on the summary table, false
     *         otherwise
     */
    boolean isSuitable(String orderType, Map orderData);

}
