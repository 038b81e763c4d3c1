/*
 * Stand-in for the customer service of the customer management product, which cannot be had
 * here. See README, "KPI table catalogue and resource cache".
 */
package com.ibm.sa.cem.customer.service.spi.session;

import com.caldazo.service.OMException;
import com.caldazo.service.spi.session.SessionLocal;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.ibm.sa.cem.customer.CustomerException;
import com.ibm.sa.cem.customer.service.spi.transfer.CustomerGroup;
import com.ibm.sa.cem.customer.service.spi.transfer.CustomerScope;
import com.ibm.sa.cem.customer.service.spi.transfer.CustomerType;

import java.util.List;

/**
 * Stand-in for the local view of the customer service session ("customer"/"default"), as handed out
 * by SessionRegistrar.lookupSession.
 */
public interface CustomerServiceLocal extends SessionLocal {

	/**
	 * Returns the path of the relation XML (com.caldazo.jdbc relation format) that describes the
	 * customers of the given type.
	 */
	String lookupCustomerRelation(String type) throws CustomerException, OMException;

	/** The customer types: one per relation XML. */
	List<CustomerType> searchForAllCustomerTypes() throws CustomerException, OMException;

	/** The customer groups of the type (scope Groups), read in chunks. */
	EntityValueIterator searchForAllCustomers(CustomerType type, CustomerScope scope, boolean withMembers)
			throws CustomerException, OMException;

	/** The customer group of that id, or null. */
	CustomerGroup searchForCustomerGroupById(long id, boolean withMembers) throws CustomerException, OMException;
}
