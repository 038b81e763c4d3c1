package com.ibm.sa.sqm.dseng.summary.selectors;

import com.ibm.sa.sqm.dseng.summary.model.ISelector;

import java.util.Map;

/**
 * Placeholder for what should be the final catch all selector handler 
 * for the summary tables.
 */
public class CustomerTableSelector implements ISelector {

    /**
     * Accepts every query regardless of name or parameters.
     */
    public boolean isSuitable(String queryName, Map queryParameters) {
        return true;
    }
}
