/*
 * An aggregator's type, plus any other XML attributes kept in the inherited attribute map.
 */
package com.ibm.sa.sqm.dseng.service.transfer.metadata.ui;

/**
 * An aggregator of a data transformer.
 */
public class Aggregator extends AbstractAttributable {
	private static final long serialVersionUID = 1L;
	private String type;

	public String getType() {
		return type;
	}

	public void setType( String type ) {
		this.type = type;
	}
}
