/*
 * A filter's id as a field, with its other XML attributes in the inherited map.
 */
package com.ibm.sa.sqm.dseng.service.transfer.metadata.ui;

/**
 * A UI filter definition.
 */
public class Filter extends AbstractAttributable {
	private static final long serialVersionUID = 1L;
	private String id;

	public String getId() {
		return id;
	}

	public void setId( String id ) {
		this.id = id;
	}
}
