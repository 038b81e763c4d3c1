/*
 * Numeric error identifiers for validating a KPI catalog file and the KPI table files it lists.
 * They are grouped by the file being checked, not by value.
 */
package com.ibm.sa.cem.common.kpitables.util;

/**
 * All members are static int constants, so the class serves only as a namespace. A value is passed
 * to the logger's error method, as KPICatalog does with codes 1, 2, 3, 4 and 23, and the result
 * becomes the message of a ParsingException.
 */
public abstract class ErrorCodes {

	//
	// KPI Catalog.xml errors
	//
	public static final int MISSING_OR_EMPTY_INDEX_ENTRY_NAME = 1;

	public static final int MISSING_OR_EMPTY_INDEX_ENTRY_LOCATION = 2;

	public static final int DUPLICATE_KPITABLE_NAME = 3;

	public static final int INVALID_KPITABLE_LOCATION = 4;
	
	/**
	 * Value 23 sits among the catalog codes although it is numbered after the table codes. Values
	 * are unique across all groups, so a new code needs an unused number, not just the next one in
	 * its group.
	 */
	public static final int INDEX_WITH_NO_TABLES = 23;
	
	public static final int EMPTY_ALIAS_INDEX_ENTRY = 31;

	//
	// KPI Table <name>.xml errors
	//
	public static final int MISSING_OR_EMPTY_INDEX_NAME = 50;

	/**
	 * Table-file codes begin at 10 and interleave with the catalog and common codes (23, 29, 30,
	 * 31, 34, 50). Check the whole class before choosing a number.
	 */
	public static final int MISSING_OR_EMPTY_FIELD_NAME = 10;

	public static final int DUPLICATE_FIELD_NAME = 11;

	public static final int INVALID_FIELD_TYPE = 12;

	public static final int RESOURCE_TYPE_NOT_FOUND = 14;

	public static final int ROLLUP_LEVEL_NOT_FOUND = 15;

	public static final int RESOURCEID_NOT_INTEGER = 16;

	public static final int ASSOC_KPI_WITH_NUMERIC = 17;

	public static final int FIELD_WITH_MULTIPLE_TYPES = 18;

	public static final int TABLE_HAS_NO_FIELDS = 19;

	public static final int TABLE_WITH_MULTIPLE_RELATIONS = 20;

	public static final int NO_START_TIME = 21;

	public static final int TABLE_WITH_NO_RELATIONS = 22;

	public static final int MISSING_CUSTOMER_FIELD_FIELD = 24;

	public static final int CUSTOMER_RELATION_NOT_FOUND = 25;

	public static final int CUSTOMER_RELATION_FIELD_NOT_FOUND = 26;

	public static final int CUSTOMER_RELATION_TYPE_MISMATCH = 27;

	public static final int CUSTOMER_RELATION_FIELD_ALREADY_MATCHED = 28;

	//
	// common errors
	//
	public static final int KPI_FILE_NOT_FOUND = 29;

	public static final int MISSING_CUSTOMER_FIELD_TYPE = 30;

	public static final int INVALID_AT = 34;

}
