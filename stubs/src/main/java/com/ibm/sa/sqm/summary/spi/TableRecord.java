package com.ibm.sa.sqm.summary.spi;

import java.io.Serializable;
import java.util.Date;

/**
 * Stand-in for the summary product's table record: a summary table and the end time of its
 * latest summarised data.
 */
public class TableRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String tableName;
	private final Date endTime;

	public TableRecord(String tableName, Date endTime) {
		this.tableName = tableName;
		this.endTime = endTime;
	}

	public String getTableName() {
		return tableName;
	}

	public Date getEndTime() {
		return endTime;
	}
}
