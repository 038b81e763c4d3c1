package com.ibm.sa.sqm.dseng.summary.pre412;

/**
 * Query names are compared with String.equals in Pre412SummaryContextResolver. Changing a value
 * changes which fact table suffix a query gets.
 */
public class CellularDatasetConst {
	/**
	 * Report name for Failure History report
	 */
	public static final String FAILURE_HISTORY_REPORT = "FailureHistory";

	/**
	 * Report name for Failure Causes report
	 */
	public static final String FAILURE_CAUSES_REPORT = "FailureCauses";

	/**
	 * Report name for Metrics report
	 */
	public static final String METRICS_REPORT = "Metrics";

	/**
	 * Report name for Failure Metrics report
	 */
	public static final String FAILURE_METRICS_REPORT = "FailureMetrics";

	/**
	 * Not in the resolver's failure list, so no failure suffix is appended.
	 */
	public static final String SUCCESS_METRICS_REPORT = "SuccessMetrics";

	/**
	 * Report name for Failure Location report
	 */
	public static final String FAILURE_LOCATION_REPORT = "FailureLocation";

	/**
	 * Report name for Failure Devices report
	 */
	public static final String FAILURE_DEVICES_REPORT = "FailureDevice";

	/**
	 * Report name for Devices report
	 */
	public static final String DEVICES_REPORT = "Devices";

	public static final String LIST_DEVICES_REPORT = "Devices.List";

	/**
	 * Report name for Devices Count report
	 */
	public static final String COUNT_DEVICES_REPORT = "Devices.Count";

	/**
	 * This name and SUMMARY_MANUFACTURER_REPORT make the resolver swap the table tail for the
	 * device summary suffix.
	 */
	public static final String SUMMARY_DEVICES_REPORT = "Devices.Summary";

	public static final String SUMMARY_MANUFACTURER_REPORT = "Manufacturer.Summary";

	/**
	 * Report name for Group Failures report
	 */
	public static final String GROUP_FAILURES_REPORT = "GroupFailures";

	/**
	 * Not in the resolver's failure list. Only a "CustomerGroup.id" parameter switches it to the
	 * group table.
	 */
	public static final String CUSTOMER_FAILURES_REPORT = "CustomerFailures";

	/**
	 * Report name for List Metrics report
	 */
	public static final String LIST_METRICS_REPORT = "Metrics.List";
}
