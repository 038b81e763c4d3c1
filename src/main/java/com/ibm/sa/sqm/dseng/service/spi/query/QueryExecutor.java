package com.ibm.sa.sqm.dseng.service.spi.query;

/**
 * QueryExecutor initializes and executes requests on a single service element
 * instance.
 */
public interface QueryExecutor {

    /**
     * Return a handle to the descriptor describing this query
     * 
     * @return the QueryExecutorDescriptor.
     */
    public QueryExecutorDescriptor getDescriptor();

    /**
     * Set associated descriptor. 
     */
    public void setDescriptor(QueryExecutorDescriptor desc);

}
