/*
 * Stand-in for the customer service of the customer management product, which cannot be had
 * here. See README, "KPI table catalogue and resource cache".
 */
package com.ibm.sa.cem.customer.service.spi.transfer;

import com.caldazo.service.spi.transfer.EntityValue;

/**
 * Stand-in transfer type of the customer service: a customer group (a row of CEM_CUSTOMER_GROUP).
 */
public class CustomerGroup implements EntityValue {

	private static final long serialVersionUID = 1L;

	private final long id;

	private final String name;

	private final CustomerType customerType;

	public CustomerGroup(long id, String name, CustomerType customerType) {
		this.id = id;
		this.name = name;
		this.customerType = customerType;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public CustomerType getCustomerType() {
		return customerType;
	}
}
