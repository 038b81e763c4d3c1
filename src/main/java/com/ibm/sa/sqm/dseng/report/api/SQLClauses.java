package com.ibm.sa.sqm.dseng.report.api;

/**
 * The SQL clauses a report field adds to the generated query; only a where clause is known.
 */
public class SQLClauses {

    private String where;

    public String getWhere() {
        return where;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    /**
     * @return true when the where clause holds more than blanks
     */
    public boolean hasWhere() {
        return where != null && where.trim().length() > 0;
    }
}
