package com.ibm.sa.sqm.dseng.summary;

import java.util.Map;

/**
 * One unit of work for a report query: the query name, the table it is read from and the execution
 * parameters (time range and inputs) that apply to that table.
 */
public class SummaryContext {

    private String queryName;

    private String factTable;

    private Map<String, Object> executionParameters;

    public String getQueryName() {
        return queryName;
    }

    public void setQueryName(String queryName) {
        this.queryName = queryName;
    }

    public String getFactTable() {
        return factTable;
    }

    public void setFactTable(String factTable) {
        this.factTable = factTable;
    }

    public Map<String, Object> getExecutionParameters() {
        return executionParameters;
    }

    public void setExecutionParameters(Map<String, Object> executionParameters) {
        this.executionParameters = executionParameters;
    }
}
