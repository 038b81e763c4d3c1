package com.ibm.sa.sqm.dseng.service.spi.query;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.sa.sqm.dseng.cache.service.ServiceCache;
import com.ibm.sa.sqm.dseng.service.spi.transfer.IParameter;
import com.ibm.sa.sqm.dseng.service.spi.transfer.IParameterList;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Utility methods for query processing parameters.
 *
 */
public abstract class QueryParameterUtils extends QueryParameterUtilsBase {

    private static final CTLogger LOGGER = LoggingManager.getLogger(QueryParameterUtils.class);
    private static final String TIME_KEY = "Time";
    private static final String PERIOD = "PERIOD";
    private static final String PERIOD_ENDTIME = "PERIODENDTIME";
    private static final String PERIOD_LENGTH = "PERIODLENGTH";
    private static final String PERIOD_PATTERN = "PERIODPATTERN";

    private static final String WORSTN_KEY = "WORSTN";

    public static final String PARAM_LOCALE = "locale";

    /**
     * Extract parameters that are passed into the query processing component. Query specific objects
     * will be instantiated based on values associated with specific keys.
     *
     * @param params IParameterList
     * @param resultSetName String
     * @param svcCache ServiceCache
     * @return an new QueryParameters
     */
    @SuppressWarnings("rawtypes")
	public static QueryParameters prepareParameters(IParameterList params, String resultSetName, ServiceCache svcCache) {
        QueryParameters queryParams = new QueryParameters();

        queryParams.setResultSetName(resultSetName);

        Locale locale;
        // The default locale is used when none is given. If a list is given, only its first
        // element is used, and an empty list throws IndexOutOfBoundsException.
        locale = Locale.getDefault();
        if (params.getParameterValue(PARAM_LOCALE) != null) {
            if (params.getParameterValue(PARAM_LOCALE) instanceof List) {
                List locales = (List)params.getParameterValue(PARAM_LOCALE);
                locale = (Locale)locales.get(0);
            } else {
                locale = (Locale)params.getParameterValue(PARAM_LOCALE);
            }
        }

        queryParams.put("cmd_Locale", locale);

        // extract period parameters
        extractPeriodParameters(params, queryParams);

        // set up service parameters
        if (params.getParameterValue("Service.id") != null) {
            setupServiceParameters(params, queryParams, svcCache);
        } else {
            // Without Service.id, the master service from the cache is used.
            queryParams.setService(svcCache.getMasterServiceInfo());
        }

        // the search limit (worst n) parameters
        if (params.getParameterValue(WORSTN_KEY) != null) {
            setupLimitParameters(params, queryParams);
        }

        // transfer all original query parameters into our QueryParameters object
        Iterator iterator = params.getParameters().iterator();
        // Original parameters are copied only when the key is not already present. Derived values
        // written above (cmd_ keys, Metric.Id, FACT_TABLE, the request id) therefore win over
        // input parameters of the same name. This loop must stay after the derived values are set.
        while (iterator.hasNext()) {
            IParameter param = (IParameter) iterator.next();
            if (!queryParams.containsKey(param.getName())) {
                queryParams.put(param.getName(), param.getValue());
            }
        }

        // enable tracing
        if (LOGGER.isDebug1On()) {
            Object[] keys = queryParams.getMap().keySet().toArray();
            for (int i = 0; i < keys.length; i++) {
                Object key = keys[i];
                LOGGER.debug1("ParametersExtractor#queryParams: " + key + " "
                        + queryParams.get(key));
            }
        }

        return queryParams;
    }

    /**
     * Add limit parameter to QueryParameter  This exists because we only allow one Worst N value, so
     * the original parameter List only serves to allow us consistency in how we handle this
     * sort of query parameter.
     *
     * @param params IParameterList
     * @param queryParams QueryParameters
     */
    @SuppressWarnings("rawtypes")
	public static void setupLimitParameters(IParameterList params, QueryParameters queryParams) {
        // WORSTN must be a List of Numbers. The limit is set only when the list has exactly one
        // value; otherwise cmd_Limit stays unset and getLimit returns -1. intValue truncates, so
        // 10.7 becomes 10.
        List limitValues = (List) params.getParameterValue(WORSTN_KEY);
        if (limitValues.size() == 1) {
            int limit = ((Number) limitValues.get(0)).intValue();
            queryParams.put("cmd_Limit", limit);
        }
    }

    /**
     * Add service parameter to QueryParameter  This exists because we only allow one service, so
     * the original parameter List only serves to allow us consistency in how we handle this
     * sort of query parameter.
     *
     * @param params IParameterList
     * @param queryParams QueryParameters
     */
    @SuppressWarnings("rawtypes")
	public static void setupServiceParameters(IParameterList params, QueryParameters queryParams, ServiceCache svcCache) {
        // Only the first service id is used, and it is parsed as a long; a non-numeric value
        // throws NumberFormatException. An empty list leaves no service set, and the master
        // service is not used as a fallback.
        List svcValues = (List) params.getParameterValue("Service.id");
        if (svcValues.size() > 0) {
            String svcIdStr = (String) svcValues.get(0);
            long svcId = Long.valueOf(svcIdStr).longValue();
            queryParams.setService(svcCache.getServiceInfo(svcId));
        }
    }

    /**
     * Add time/period parameters to QueryParameter  This exists because we allow the user to specify
     * time with a variety of permutations.
     *
     * @param params IParameterList
     * @param queryParams QueryParameters
     */
    @SuppressWarnings("rawtypes")
	public static void extractPeriodParameters(IParameterList params,
            QueryParameters queryParams) {
        // The defaults are an end time of now, a length of zero and the default SimpleDateFormat
        // pattern. isStatic becomes true only when an explicit end time is supplied.
        boolean isStatic = false;
        long endTime = System.currentTimeMillis();
        long length = 0;
        String pattern = (new SimpleDateFormat()).toPattern();
        
        // When a PERIOD map is present, the separate PERIODENDTIME, PERIODLENGTH and PERIODPATTERN
        // parameters are ignored entirely.
        if (params.getParameterValue(PERIOD) != null) {
            List pramValues = (List) params.getParameterValue(PERIOD);

            if (pramValues.size() > 0 && pramValues.get(0) != null) {
                Map object = (Map) pramValues.get(0);

                if (object.get(PERIOD_ENDTIME) != null) {
                    // Values are parsed through toString, so either numbers or numeric strings are
                    // accepted. End time and length are in milliseconds.
                    endTime = (new Long(object.get(PERIOD_ENDTIME).toString())).longValue();
                    isStatic = true;
                }

                if (object.get(PERIOD_LENGTH) != null) {
                    length = (new Long(object.get(PERIOD_LENGTH).toString())).longValue();
                }

                if (object.get(PERIOD_PATTERN) != null) {
                    pattern = object.get(PERIOD_PATTERN).toString();
                }
            }
        } else {
            if (params.getParameterValue(PERIOD_ENDTIME) != null) {
                List pramValues = (List) params.getParameterValue(PERIOD_ENDTIME);

                if (pramValues.size() > 0 && pramValues.get(0) != null) {
                    endTime = (new Long(pramValues.get(0).toString())).longValue();
                    isStatic = true;
                }
            }

            if (params.getParameterValue(PERIOD_LENGTH) != null) {
                List pramValues = (List) params.getParameterValue(PERIOD_LENGTH);

                if (pramValues.size() > 0 && pramValues.get(0) != null) {
                    length = (new Long(pramValues.get(0).toString())).longValue();
                }
            }

            if (params.getParameterValue(PERIOD_PATTERN) != null) {
                List pramValues = (List) params.getParameterValue(PERIOD_PATTERN);

                if (pramValues.size() > 0 && pramValues.get(0) != null) {
                    pattern = pramValues.get(0).toString();
                }
            }
        }

        List timeKeys = null;
        if (params.getParameterValue(TIME_KEY) != null) {
            timeKeys = (List) params.getParameterValue(TIME_KEY);
        }

        if (LOGGER.isDebug1On()) {
            DateFormat format = new SimpleDateFormat(pattern);
            String end = format.format(new Date(endTime));
            // The window starts at endTime - length. For example, an end of 7,200,000 with a
            // length of 3,600,000 starts at 3,600,000.
            String start = format.format(new Date(endTime - length));

            LOGGER
                    .debug1("ParametersExtractor#extractPeriodParameters: " + start + " ~ "
                            + end);
        }

        extractPeriods(endTime, length, isStatic, timeKeys, queryParams);
        // The pattern is stored whether it came from the input or from the default.
        queryParams.put("cmd_DatePattern", pattern);


    }
}
