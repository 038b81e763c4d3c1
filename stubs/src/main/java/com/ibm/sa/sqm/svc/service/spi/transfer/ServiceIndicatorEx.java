package com.ibm.sa.sqm.svc.service.spi.transfer;

import java.io.Serializable;

/**
 * Stand-in for the service-management product's indicator: names a metric of a KPI model
 * (naming context, model name, metric name) of the KPI model stand-in.
 */
public class ServiceIndicatorEx implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String namingContext;
	private final String modelName;
	private final String metricName;

	public ServiceIndicatorEx(String namingContext, String modelName, String metricName) {
		this.namingContext = namingContext;
		this.modelName = modelName;
		this.metricName = metricName;
	}

	public String getNamingContext() {
		return namingContext;
	}

	public String getModelName() {
		return modelName;
	}

	public String getMetricName() {
		return metricName;
	}

	@Override
	public String toString() {
		return namingContext + "/" + modelName + "/" + metricName;
	}
}
