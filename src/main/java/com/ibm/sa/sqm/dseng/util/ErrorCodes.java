/*
 * Gives each error condition a fixed int code as a public constant, grouped into numeric bands: 1
 * to 75 for the report schema section, and 200 to 250 for the summarisation engine section. No
 * code in the class checks that values differ, so keeping them distinct depends on reading the
 * whole list before adding one.
 */
package com.ibm.sa.sqm.dseng.util;

/**
 * Error codes for use in SQMExceptions. The values are not in any particular order, but 
 * the values MUST be unique.
 */
public class ErrorCodes {
	
	// Active Graphics reports schemas
	public static final int MISSING_OR_EMPTY_QUERY_LABEL = 1;		
	/**
	 * Being static final ints set from literals, these are constant variables in Java, so classes
	 * that use them take in the number itself when they are compiled; renumbering a code means
	 * rebuilding those classes too, or they keep the old value.
	 */
	public static final int MISSING_OR_EMPTY_QUERY_TABLE = 2;
	public static final int REFERENCE_TO_UNREGISTERED_KPITABLE = 3;
	public static final int DUPLICATE_QUERY_NAME = 4;
	public static final int KPI_COLUMN_NOT_FOUND = 5;
	public static final int MISSING_OR_EMPTY_FIELD_NAME = 6;
	public static final int DUPLICATE_FIELD_LABEL = 7;
	public static final int MISSING_OR_EMPTY_RESOURCE_TYPE = 8;
	public static final int UNDEFINED_RESOURCE_ATTRIBUTE = 9;
	public static final int UNKNOWN_RESOURCE_BINDING = 10;
	public static final int MISSING_OR_EMPTY_COLUMN_NAME = 11;
	public static final int COLUMN_NOT_FOUND_IN_TABLE = 12;
	public static final int MISSING_OR_EMPTY_KPI_NAME = 13;
	public static final int KPI_MODEL_NOT_FOUND = 14;
	public static final int KPI_MODEL_NOT_ASSOCIATED_WITH_TABLE = 15;
	public static final int KPI_MODEL_ASSOCIATED_WITH_NONEXISTENT_COLUMN = 16;
	public static final int UNDETERMINED_FIELD_TYPE = 17;
	public static final int INVALID_FILTER_VALUE = 18;
	public static final int NO_KPI_ASSOCIATED = 19;
	public static final int INVALID_SLO_CRITERIA = 20;
	public static final int EMPTY_OR_MISSING_AGGREGATE_TYPE = 21;
	public static final int UNSUPPORTED_AGGREGATION_ALGORITHM = 22;
	public static final int AGGREGATION_ALGORITHM_REQUIRES_WEIGHT = 23;
	public static final int WEIGHT_NOT_FOUND = 24;
	public static final int WEIGHT_NOT_ASSOCIATED_WITH_TABLE = 25;
	public static final int INVALID_KPI_MODEL = 26;
	public static final int INVALID_ALIGNMENT = 27;
	public static final int INVALID_FIELD_FORMAT = 28;
	public static final int INVALID_SORT_TYPE = 29;
	public static final int NO_REPORTS_IN_FILE = 30;
	public static final int REPOSITORY_NOT_FOUND = 31;
	public static final int ERROR_READING_REPOSITORY = 32;
	public static final int REPOSITORY_NOT_A_DIRECTORY = 33;
	public static final int NO_REPORTS_IN_REPOSITORY = 34;
	public static final int FAILED_EXECUTING_QUERY = 35;
	public static final int UNSUPPORTED_AGGREGATION_UNIT = 36;
	public static final int NO_AGGREGATION_ALGORITHM = 37;
	public static final int TIME_INTERVAL_NOT_SET = 38;
	public static final int MISSING_OR_EMPTY_CUSTOMER_ID = 39;
	public static final int NO_CUSTOMER_RELATION = 40;
	public static final int KPI_TABLE_HAS_NO_CUSTOMER_RELATION = 41;
	public static final int MISSING_OR_EMPTY_ATTRIBUTE_PARAMETER = 42;
	public static final int UNKNOWN_CUSTOMER_ATTRIBUTE = 43;
	public static final int MISSING_OR_EMPTY_RESOURCE_TARGET_LEVEL = 44;
	public static final int TARGET_TAG_OUTSIDE_RESOURCE = 45;
	public static final int TARGET_LEVEL_NOT_FOUND = 46;
	public static final int RESOURCE_WITH_MULTIPLE_TARGETS = 47;
	public static final int UNSUPPORTED_COMPARISON_TYPE = 48;
	public static final int BASE_FIELD_NOT_FOUND = 49;
	public static final int NO_SUPPORTED_TABLES = 50;
	public static final int MISSING_OR_EMPTY_INDEX_ENTRY_LOCATION = 51;
	public static final int INVALID_BOOLEAN = 52;
	public static final int EMPTY_ALIAS = 53;
	public static final int EMPTY_DISPLAY_LABEL = 54;
	public static final int AND_OR_OR_TAG_OUTSIDE_FILTER = 55;
	public static final int INVALID_TIME_UNIT = 56;
	public static final int INVALID_TIME_UNIT_LENGTH = 57;
	public static final int INVALID_LIMIT = 58;
	public static final int REPORT_NOT_FOUND = 59;
	public static final int FAILED_GENERATING_QUERY = 60;
	/**
	 * Numbering jumps here from 60 to 70, and then to 74 and 75, so 61 to 69 and 71 to 73 are
	 * unused in this class and can hold a new report code.
	 */
	public static final int INVALID_INDEX_PROPERTY = 70;
	public static final int AGGREGATION_DATA_ERROR = 74;
	/**
	 * 75 is the largest code below the summarisation section, so any value from 76 to 199 collides
	 * with neither group as listed.
	 */
	public static final int DATASET_READ_ERROR = 75;
	
	
	// Summarisation Engine configuration
	public static final int ALIASED_OBJECT_INSTANTIATION_ERROR = 200;
	/**
	 * From 200 onward the codes rise by one with no gaps through 215, so the next free value in
	 * this run is 216.
	 */
	public static final int NO_SUITABLE_FACT_TABLE_ERROR = 201;
	public static final int MISSING_OR_EMPTY_KEY_LABEL = 202;
	public static final int MISSING_OR_EMPTY_VALUE_LABEL = 203;
	public static final int ALIASES_FILE_NOT_FOUND = 204;
	public static final int ERROR_PARSING_ALIASES = 205;
	public static final int SUMMARY_STRUCTURE_FILE_NOT_FOUND = 206;
	public static final int MISSING_OR_EMPTY_TABLE_NAME = 207;
	public static final int EMPTY_SUMMARISER_CLASS = 208;
	public static final int MISSING_OR_EMPTY_SELECTOR_CLASS = 209;
	public static final int MISSING_OR_EMPTY_TYPE = 210;
	public static final int EMPTY_SPLITTER_CLASS = 211;
	public static final int UNRESOLVED_ALIAS_ERROR = 212;
	public static final int UNRECOGNISED_TYPE_ERROR = 213;
	public static final int DUPLICATE_BASETABLE_ERROR = 214;
	public static final int ERROR_PARSING_SUMMARISATION_MODELS = 215;
	
	/**
	 * Sits apart at 250, leaving 216 to 249 unused between it and the run above; a new value here
	 * must still differ from every code in both sections.
	 */
	public static final int ERROR_INITIALISING_SUMMARY_TABLE_INFO = 250;
	
}
