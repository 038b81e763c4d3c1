package com.ibm.sa.sqm.dseng.service.spi.query;

import com.ibm.sa.sqm.dseng.cache.service.ServiceInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 ** Class for parameters associated with query processing.
 **
 **/
public class QueryParameters extends QueryParametersBase {

    /**
     * Request ids are random 64-bit values and are not guaranteed unique.
     */
    private static Random rnd = new Random();

    private ServiceInfo serviceInfo;

    /**
     * Create a QueryParameters initialized with a request identifier.
     */
    public QueryParameters() {
        // Every new instance receives a fresh random request id.
        addRequestId();
    }

    /**
     * Create a copy of the parameter structure.
     * 
     * @param map Map
     */
    private QueryParameters(Map<String, Object> map) {
        // This constructor adds no request id, so a copy keeps the source's id.
        super(map);
    }

    private void addRequestId() {
        long id = rnd.nextLong();
        params.put("__REQUEST_ID", id);
    }

    /**
     * Indicates whether the time dimension is fully specified.
     * 
     * @return boolean
     */
    public boolean isTimeFullySpecified() {
        // Returns false when the key is absent or false. A non-Boolean value throws
        // ClassCastException.
        if (params.containsKey("cmd_TimeFullySpecified")
                && ((Boolean) params.get("cmd_TimeFullySpecified")).booleanValue() == true) {
            return true;
        }
        return false;
    }

    /**
     * Retrieve the limit.
     * 
     * @return return a limit
     */
    public int getLimit() {
        if (params.containsKey("cmd_Limit")) {
            // The value must be an Integer, as stored by setupLimitParameters. -1 means no limit
            // is set.
            return ((Integer) params.get("cmd_Limit")).intValue();
        }
        return -1;
    }

    /**
     * Retrieves the name of the result set.
     * 
     * @return String
     */
    public String getResultSetName() {
        return (String) get("cmd_ResultSetName");
    }

    /**
     * Changes the name of the result set to the value specified.
     * 
     * @param name String
     */
    public void setResultSetName(String name) {
        put("cmd_ResultSetName", name);
    }

    /**
     * Set Service information into QueryParameters: the metric ids, the fact table and the
     * service resources.
     * 
     * @param svcInfo ServiceInfo
     */
    public void setService(ServiceInfo svcInfo) {
        this.serviceInfo = svcInfo;

        // Metric ids are copied into a new list, so edits to Metric.Id do not reach the
        // ServiceInfo. A null service throws NullPointerException after the field is already
        // assigned.
        List metricIds = new ArrayList();
        metricIds.addAll(serviceInfo.getMetricIds());
        put("Metric.Id", metricIds);

        put("FACT_TABLE", serviceInfo.getTable());

        put("serviceResources", serviceInfo.getResources());

    }

    /**
     * Get ServiceInfo.
     * 
     * @return ServiceInfo
     */
    public ServiceInfo getService() {
        return serviceInfo;
    }

    /**
     * Get Fact Table.
     * 
     * @return String
     */
    public String getFactTable() {
        return (String) get("FACT_TABLE");
    }

    /**
     * Set Fact Table.
     * 
     * @param tableName String
     */
    public void setFactTable(String tableName) {
        put("FACT_TABLE", tableName);
    }

    /**
     * Get the request id.
     * 
     * @return request id
     */
    public Object getRequestId() {
        return params.get("__REQUEST_ID");
    }

    /**
     * Copy self into a new object.
     * 
     * @return QueryParameters
     */
    public QueryParameters copy() {
        QueryParameters copy = new QueryParameters(params);
        // The service is carried over as is, so Metric.Id, FACT_TABLE and serviceResources keep
        // the values already present in the parameters.
        copy.serviceInfo = getService();

        return copy;
    }

    /**
     * toString.
     * 
     * @return String
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        Iterator<String> keys = params.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            buffer.append(" key=");
            buffer.append(key);
            buffer.append(" value=");
            buffer.append(params.get(key));
        }

        if (serviceInfo != null) {
            buffer.append(" serviceInfo name=");
            buffer.append(serviceInfo.getName());
        } else {
            buffer.append(" no service info specified.");
        }

        return buffer.toString();
    }

}
