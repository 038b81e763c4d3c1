package com.ibm.sa.sqm.dseng.service.spi.query;

import com.ibm.sa.sqm.dseng.repository.LoadException;
import com.ibm.sa.sqm.dseng.service.spi.repository.IRepository;

import java.util.List;

/**
 * Three-stage implementations of a query controller are recommended. In the first stage, the
 * controller prepares parameters for execution by calling a method of the ServiceElementQueryExecutor
 * interface. In the second stage, the controller calls a ServiceElementQueryExecutor's
 * extractResults method in order to process the JDBC ResultSet, returned from execution of a
 * prepared SQL Statement, into a List of Row objects. In the third stage, the List of Row
 * objects is processed by the appropriate ServiceElementQueryExecutor processResults
 * method.
 */
public interface QueryController {

    /**
     * Execute a query.
     * 
     * @param q
     *            QueryExecutor
     * @param execParams
     *            QueryParameters
     * @param config
     *            IRepository.
     * @return a List
     * @throws LoadException
     */
    public List execute(QueryExecutor q, QueryParameters execParams, IRepository config)
            throws LoadException;
}
