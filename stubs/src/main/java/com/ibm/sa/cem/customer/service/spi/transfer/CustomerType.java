/*
 * Stand-in for the customer service of the customer management product, which cannot be had
 * here. See README, "KPI table catalogue and resource cache".
 */
package com.ibm.sa.cem.customer.service.spi.transfer;

import java.io.Serializable;

/**
 * Stand-in transfer type of the customer service: a customer type, named like its relation XML.
 */
public class CustomerType implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String typeName;

	public CustomerType(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeName() {
		return typeName;
	}
}
