package com.caldazo.sqm.kpi.model;

/**
 * Stand-in for the KPI model product's checked exception.
 */
public class KPIModelException extends Exception {
	private static final long serialVersionUID = 1L;

	public KPIModelException(String message, Throwable cause) {
		super(message, cause);
	}
}
