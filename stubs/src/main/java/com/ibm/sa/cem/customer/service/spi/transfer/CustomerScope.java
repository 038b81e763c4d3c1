package com.ibm.sa.cem.customer.service.spi.transfer;

/**
 * Stand-in: what searchForAllCustomers lists; the callers list the customer groups.
 */
public enum CustomerScope {
	Groups
}
