package com.caldazo.sqm.kpi.model.service.spi.transfer;

import com.caldazo.sqm.kpi.model.service.transfer.KPIMetric;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the KPI model product's model: the metrics of a named model in a naming context.
 */
public class KPIModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private final List<KPIMetric> metrics = new ArrayList<KPIMetric>();

	public List<KPIMetric> getKpiMetrics() {
		return metrics;
	}
}
