package com.ibm.sa.sqm.dseng.summary.selectors;

import com.ibm.sa.sqm.dseng.summary.model.impl.DefaultSummariser;

/**
 * A place holder class for our custom summariser
 */
public class CustomSummariser extends DefaultSummariser {
    
}
