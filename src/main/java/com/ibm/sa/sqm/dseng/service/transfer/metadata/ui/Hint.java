/*
 * Serializable name and text value, both null until set; PropertyHint extends it with the name of
 * the property the hint applies to.
 */
package com.ibm.sa.sqm.dseng.service.transfer.metadata.ui;

import java.io.Serializable;

/**
 * A named hint with a text value.
 */
public class Hint implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName( String name ) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue( String value ) {
		this.value = value;
	}
}
