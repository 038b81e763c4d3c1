/*
 * Stand-in for the customer service of the customer management product, which cannot be had
 * here. See README, "KPI table catalogue and resource cache".
 */
package com.ibm.sa.cem.customer.service.spi.transfer;

/**
 * Stand-in: what searchForAllCustomers lists; the callers list the customer groups.
 */
public enum CustomerScope {
	Groups
}
