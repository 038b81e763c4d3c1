package com.caldazo.sqm.kpi.model.service.transfer;

import java.io.Serializable;

/**
 * Stand-in for the KPI model product's metric: name, id and the KPI table that holds it.
 */
public class KPIMetric implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String name;
	private final int metricId;
	private final String tableName;

	public KPIMetric(String name, int metricId, String tableName) {
		this.name = name;
		this.metricId = metricId;
		this.tableName = tableName;
	}

	public String getName() {
		return name;
	}

	public int getMetricId() {
		return metricId;
	}

	public String getTableName() {
		return tableName;
	}
}
