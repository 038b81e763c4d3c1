package com.ibm.sa.sqm.dseng.summary;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.sa.cem.common.exception.InitialisationException;

import java.util.Map;
import java.util.Properties;

/**
 * Base of the resolvers that replace the summarisation model: one named by
 * summary.context.resolver.class in the DS engine configuration decides alone which tables a query
 * reads.
 */
public abstract class AbstractSummaryContextResolver {

    /** Management and tracing */
    protected final CTLogger LOGGER = LoggingManager.getLogger(this.getClass());

    /**
     * Gives the contexts (table and parameters) a query on the base table is executed with.
     */
    public abstract SummaryContext[] getSummaryContext(String baseTable, String queryName,
            Map<String, Object> queryParams);

    /**
     * Called once after construction with the DS engine configuration.
     */
    public abstract void initialise(Properties conf) throws InitialisationException;
}
