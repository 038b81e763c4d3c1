package sample.dseng;

import com.ibm.sa.sqm.dseng.service.spi.query.BaseQueryExecutor;
import com.ibm.sa.sqm.dseng.service.spi.query.QueryParameters;

/**
 * Stand-in for the query-executor plug-in a solution hands in (named per dataset in the sample
 * repository XML). It keeps every step of BaseQueryExecutor and names the report to run: the
 * report of the adapter's dsquery/ files whose label is the requested dataset.
 */
public class SampleQueryExecutor extends BaseQueryExecutor {

    public String getQueryName(QueryParameters execParams) {
        return execParams.getResultSetName();
    }
}
