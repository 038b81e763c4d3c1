package com.ibm.sa.cem.common.kpitables.api;

/**
 * A named set of fields of a KPI table with a type, as declared by an index or constraint element
 * of its table file.
 */
public abstract class KPITableFieldSet<T extends Enum<T>> {

	private String name;

	private T type;

	private String[] fields;

	public void setName(String name) {
		this.name = name;
	}

	public void setType(T type) {
		this.type = type;
	}

	public void setFields(String[] fields) {
		this.fields = fields;
	}
}
