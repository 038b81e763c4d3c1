package com.ibm.sa.sqm.dseng.service.spi.query;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.sa.sqm.dseng.repository.LoadException;
import com.ibm.sa.sqm.dseng.service.spi.repository.IRepository;
import com.ibm.sa.sqm.dseng.service.transfer.DataSet;
import com.ibm.sa.sqm.dseng.service.transfer.ServiceData;
import com.ibm.sa.sqm.dseng.util.ErrorCodes;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 ** Base implementation of QueryExecutor methods.
 **
 **/
public abstract class BaseQueryExecutor implements ServiceElementQueryExecutor {

    protected static CTLogger logger = LoggingManager.getLogger(BaseQueryExecutor.class);

    private QueryExecutorDescriptor descriptor;

    /**
     * Default implementation returns this executor.
     */
    public ServiceElementQueryExecutor getEffectiveQueryExecutor(QueryParameters execParams,
            IRepository config) {
        return this;
    }

    /**
     * Get descriptor.
     * 
     * @return QueryExecutorDescriptor
     */
    public QueryExecutorDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Set descriptor.
     * 
     * @param descriptor
     *            QueryExecutorDescriptor
     */
    public void setDescriptor(QueryExecutorDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    /**
     * Aggregate rows retrieved from all services.
     * Subclasses that need special treatment of aggregation should override this method.
     */
    public List aggregateAcrossServices(QueryParameters execParams, List<List> results)
            throws LoadException {
        List aggOutput = new ArrayList();
        // An empty list of result lists yields a new empty list.
        if (results.size() == 0)
            return aggOutput;   // no results retrieved
        // With a single result list, that same list instance is returned, not a copy. Changes made
        // by the caller therefore also change the input.
        if (results.size() == 1)
            return results.get(0); // only one result set
        try {
            // Rows are concatenated in the order of the result lists, with no de-duplication. A
            // null inner list fails here and is rethrown as LoadException.
            for (List output : results) {
                aggOutput.addAll(output);
            }
        } catch (Exception e) {
            logger.error(e);
            throw new LoadException(logger.error(ErrorCodes.AGGREGATION_DATA_ERROR, e));
        }

        return aggOutput;
    }

    /**
     * Default implementation of converter from ResultSet to a List of Maps, one per row,
     * keyed by column name.
     */
    public List extractResults(ResultSet results, QueryParameters execParams,
            IRepository config) throws SQLException {
        // JDBC column indexes are 1-based, so array slot i holds column i + 1. If two columns
        // share a name, the later column's value replaces the earlier one in each row map.
        String[] columnNames = new String[results.getMetaData().getColumnCount()];
        for (int i = 0; i < columnNames.length; i++) {
            columnNames[i] = results.getMetaData().getColumnName(i + 1);
        }

        List rowValues = new ArrayList();
        while(results.next()) {
            // LinkedHashMap keeps the keys in column order.
            Map currObj = new LinkedHashMap();
            for (int i = 0; i < columnNames.length; i++) {
                currObj.put(columnNames[i], results.getObject(i + 1));
            }
            rowValues.add(currObj);
        }
        return rowValues;
    }

    /**
     * Default implementation returns the results passed in as an argument.
     */
    public List processResults(List results, QueryParameters execParams) {
        return results;
    }

    /**
     * Default implementation return false.
     */
    public boolean isDimensionFullySpecified(QueryParameters execParams) {
        return false;
    }

    /**
     * Default implementation return false.
     */
    public boolean isDimensionSpecified(QueryParameters execParams) {
        return false;
    }

    /**
     * Clones the object.
     * 
     * @return a new Object
     * @throws CloneNotSupportedException
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the clone shares the descriptor with this
        // executor.
        return super.clone();
    }

    /**
     * Default implementation of prepareParameters. Pass through.
     */
    public QueryParameters prepareParameters(QueryParameters execParams, IRepository config) {
        return execParams;
    }

    /**
     * Turn a List into a ServiceData structure that contains the contents of the list in a
     * DataSet whose name is resultSetName.
     * 
     * @param resultSet
     * @param resultSetName
     * @param repository
     * @return ServiceData.
     * @throws LoadException
     */
    public final static ServiceData convertToServiceData(List resultSet, String resultSetName,
            IRepository repository) throws LoadException {
        try {
            ServiceData data = new ServiceData(resultSetName);

            DataSet dataSet = new DataSet(resultSetName);
            // Elements are added in iteration order. Any failure, including a null list, is
            // rethrown as LoadException carrying the result set name.
            Iterator iter = resultSet.iterator();
            while (iter.hasNext()) {
                Object element = iter.next();
                dataSet.addObject(element);
            }

            data.addDataSet(dataSet, repository);
            return data;

        } catch (Exception e) {
            logger.error(e);
            throw new LoadException(logger.error(ErrorCodes.DATASET_READ_ERROR, new Object[] {resultSetName}));
        }
    }
}
