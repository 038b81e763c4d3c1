/*
 * A name and text value pair that uses default Java serialisation.
 */
package com.ibm.sa.sqm.dseng.service.transfer.metadata;

import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IRenderingHint;

import java.io.Serializable;

/**
 * A named rendering hint with a text value.
 */
public class RenderingHintImpl implements IRenderingHint, Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String value;

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Declared as Object, but the field is a String, so callers may cast the result to String; it
	 * is null until set.
	 */
	public Object getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
