package com.caldazo.sqm.kpi.model.service.spi.transfer;

import com.caldazo.sqm.kpi.model.service.transfer.KPIMetric;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the KPI model product's model: a named set of metrics in a naming context.
 */
public class KPIModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String namingContext;
	private final String name;
	private final List<KPIMetric> metrics = new ArrayList<KPIMetric>();

	public KPIModel(String namingContext, String name) {
		this.namingContext = namingContext;
		this.name = name;
	}

	public String getNamingContext() {
		return namingContext;
	}

	public String getName() {
		return name;
	}

	public List<KPIMetric> getKpiMetrics() {
		return metrics;
	}
}
