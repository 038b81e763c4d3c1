package com.ibm.sa.sqm.dseng.report.api;

/**
 * This class holds a summary definition: the aggregation period and the associated summary table
 *
 *
 */
public final class SummaryDefinition {
	/**
	 * Both fields are final, so an instance never changes after construction.
	 */
	private final int period;
	private final String tableName;
	
	/**
	 * Not to be used
	 */
	private SummaryDefinition() {
		// Throwing here means the only way to build one is the two-argument constructor.
		throw new IllegalArgumentException();
	}
		
	/**
	 * @param period
	 * @param table
	 */
	public SummaryDefinition(int period, String table) {
		this.period=period;
		this.tableName=table;
	}
	/** @return the period. */
	public int getPeriod() {
		return period;
	}
	/** @return the table name. */
	public String getTableName() {
		return tableName;
	}
}
