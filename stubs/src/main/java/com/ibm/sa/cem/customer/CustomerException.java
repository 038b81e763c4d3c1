/*
 * Stand-in for the customer service of the customer management product, which cannot be had
 * here. See README, "KPI table catalogue and resource cache".
 */
package com.ibm.sa.cem.customer;

/**
 * Stand-in for the customer service's checked exception (customer service product, not in this
 * tree).
 */
public class CustomerException extends Exception {

	private static final long serialVersionUID = 1L;

	public CustomerException(String msg) {
		super(msg);
	}
}
