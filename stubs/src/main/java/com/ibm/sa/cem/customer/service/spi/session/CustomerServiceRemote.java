/*
 * Stand-in for the customer service of the customer management product, which cannot be had
 * here. See README, "KPI table catalogue and resource cache".
 */
package com.ibm.sa.cem.customer.service.spi.session;

import java.rmi.RemoteException;

import com.caldazo.service.spi.session.SessionRemote;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.ibm.sa.cem.customer.CustomerException;
import com.ibm.sa.cem.customer.service.spi.transfer.CustomerGroup;
import com.ibm.sa.cem.customer.service.spi.transfer.CustomerScope;
import com.ibm.sa.cem.customer.service.spi.transfer.CustomerType;

import java.util.List;

/**
 * Stand-in for the remote customer service session, bound as "customer/default".
 */
public interface CustomerServiceRemote extends SessionRemote {

	String lookupCustomerRelation(String type) throws CustomerException, RemoteException;

	List<CustomerType> searchForAllCustomerTypes() throws CustomerException, RemoteException;

	EntityValueIterator searchForAllCustomers(CustomerType type, CustomerScope scope, boolean withMembers)
			throws CustomerException, RemoteException;

	CustomerGroup searchForCustomerGroupById(long id, boolean withMembers) throws CustomerException, RemoteException;
}
