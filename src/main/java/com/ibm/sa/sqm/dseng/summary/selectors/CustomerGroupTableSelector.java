package com.ibm.sa.sqm.dseng.summary.selectors;

import com.ibm.sa.sqm.dseng.summary.model.ISelector;

import java.util.Map;

/**
 * Returns true if the queryParameter for the customer group is present.
 */
public class CustomerGroupTableSelector implements ISelector {

    /**
     * Only the key's presence counts, so a null value still selects. The resolver tests the same
     * key.
     */
    public boolean isSuitable(String queryName, Map queryParameters) {
        return queryParameters.containsKey("CustomerGroup.id");
    }
    
}
