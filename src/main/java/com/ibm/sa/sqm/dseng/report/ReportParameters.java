/*
 * Shared string keys and one numeric sentinel used to name report request parameters; the server
 * command keys carry the cmd_ prefix, while data keys such as FACT_TABLE and Service.id do not.
 */
package com.ibm.sa.sqm.dseng.report;

/** 
 * A class to hold constants relating to the report parameters defined by the server
 *
 */
public class ReportParameters
{
	/**
	 * Every constant whose value starts with cmd_ begins with this prefix, so such keys can be
	 * recognised with startsWith.
	 */
	public static final String COMMAND_PREFIX = "cmd_";
	
	public static final String RESULT_SET_NAME = "cmd_ResultSetName";
	public static final String DATE_PATTERN = "cmd_DatePattern";
	public static final String START_TIME = "cmd_StartTime";
	public static final String END_TIME = "cmd_EndTime";
	public static final String AGGREGATION_UNIT = "cmd_AggregationPeriod";
	public static final String AGGREGATION_LENGTH = "cmd_AggregationLength";
	public static final String TIME_FULLY_SPECIFIED = "cmd_TimeFullySpecified";
	public static final String LIMIT_RESULTS = "cmd_Limit";
	public static final String IS_CASE_SENSITIVE = "cmd_IsCaseSensitive";
	public static final String RESOURCE_KEY = "serviceResources";
	/**
	 * A negative value, so it cannot be mistaken for any zero or positive limit.
	 */
	public static final int UNLIMITED = -1;
	
	/**
    * The name of the database fact table.
    */
   public static final String FACT_TABLE_KEY = "FACT_TABLE";
   public static final String SERVICE_KEY = "Service.id";
   public static final String CUSTOMER_GROUPS_KEY = "CustomerGroup.ids";
   public static final String CUSTOMER_GROUP_KEY = "CustomerGroup.id";
   public static final String LOCALE = "cmd_Locale";
   public static final String PERIOD_KEY = "PERIOD";
   public static final String METRICS_KEY = "Metric.Id";
   public static final String TIME_KEY = "Time";
   public static final String SCOPE_KEY = "Scope";
   /**
    * Double-underscore key, distinct in form from both the cmd_ keys and the dotted data keys
    * above.
    */
   public static final String REQUEST_ID = "__REQUEST_ID";
}
