package com.ibm.sa.sqm.dseng.service.spi.query;

import com.ibm.sa.sqm.dseng.repository.LoadException;
import com.ibm.sa.sqm.dseng.service.spi.repository.IRepository;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * ServiceElementQueryExecutor initializes and executes CEM dimension base query requests on a
 * single service element instance.
 *
 */
public interface ServiceElementQueryExecutor extends QueryExecutor {

    /**
     * Returns a QueryExecutor builder based on some runtime condition.
     *
     * @param execParams QueryParameters
     * @param config IRepository
     * @return ServiceElementQueryExecutor
     */
    public ServiceElementQueryExecutor getEffectiveQueryExecutor(QueryParameters execParams, IRepository config);

    /**
     * Indicates whether the given request fully specifies the dimension.
     *
     * @param execParams QueryParameters
     * @return boolean
     */
    public boolean isDimensionFullySpecified(QueryParameters execParams);

    /**
     * Indicates whether the given request specifies any instances of the dimension.
     *
     * @param execParams QueryParameters
     * @return boolean
     */
    public boolean isDimensionSpecified(QueryParameters execParams);

    /**
     * The queryController uses this method to aggregate results across service instances.
     *
     * @param execParams QueryParameters
     * @param results List
     * @return List
     * @throws LoadException LoadException
     */
    public List aggregateAcrossServices(QueryParameters execParams, List<List> results) throws LoadException;

    /**
     * Provides the name of the query to be issued to the data source (JDBC connection) for the
     * dimension represented by the query executor.
     *
     * @param execParams QueryParameters
     * @return String
     */
    public String getQueryName(QueryParameters execParams);

    /**
     * This method provides a means to update the QueryParameters utilized in the dimension-specific
     * SQL based on the values associated with the query processing parameters.
     *
     * @param execParams QueryParameters
     * @param config IRepository
     * @return QueryParameters
     */
    public QueryParameters prepareParameters(QueryParameters execParams, IRepository config);

    /**
     * The queryController uses this method to process the ResultSet returned from execution of the
     * SQL Statement associated with the QueryExecutor into a List of Row objects.  This is the
     * second stage execution performed by a query controller.
     *
     * @param results ResultSet
     * @param execParams QueryParameters
     * @param config IRepository
     * @return List
     * @throws SQLException SQLException
     */
    public List extractResults(ResultSet results, QueryParameters execParams, IRepository config) throws SQLException;

    /**
     * Used by the queryController to provide a dimension-specific mechanism for post-processing the
     * List of Row objects returned by extractResults during the third stage execution performed by
     * a query controller.
     *
     * @param results List
     * @param execParams QueryParameters
     * @return List
     */
    public List processResults(List results, QueryParameters execParams);
}
