/*
 * Stand-in for the customer service of the customer management product, which cannot be had
 * here. See README, "KPI table catalogue and resource cache".
 */
package com.ibm.sa.cem.customer.service.session;

import java.rmi.RemoteException;

import com.caldazo.service.OMException;
import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.session.GenericSessionLocal;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.ibm.sa.cem.customer.CustomerException;
import com.ibm.sa.cem.customer.service.spi.transfer.CustomerGroup;
import com.ibm.sa.cem.customer.service.spi.transfer.CustomerScope;
import com.ibm.sa.cem.customer.service.spi.transfer.CustomerType;

import java.util.List;
import com.ibm.sa.cem.customer.service.spi.session.CustomerServiceLocal;
import com.ibm.sa.cem.customer.service.spi.session.CustomerServiceRemote;

/**
 * Stand-in for the customer service's local proxy: forwards each call to the remote session.
 */
public class CustomerServiceProviderLocal extends GenericSessionLocal implements CustomerServiceLocal {

	private static final long serialVersionUID = 1L;

	public CustomerServiceProviderLocal(CustomerServiceRemote remote) throws OMIllegalArgumentException {
		super(CustomerServiceProviderRemote.URN, remote);
	}

	public String lookupCustomerRelation(String type) throws CustomerException, OMException {
		try {
			return ((CustomerServiceRemote) session).lookupCustomerRelation(type);
		} catch (RemoteException e) {
			throw new OMException("Customer service not reachable: " + e.getMessage());
		}
	}

	public List<CustomerType> searchForAllCustomerTypes() throws CustomerException, OMException {
		try {
			return ((CustomerServiceRemote) session).searchForAllCustomerTypes();
		} catch (RemoteException e) {
			throw new OMException("Customer service not reachable: " + e.getMessage());
		}
	}

	public EntityValueIterator searchForAllCustomers(CustomerType type, CustomerScope scope, boolean withMembers)
			throws CustomerException, OMException {
		try {
			return ((CustomerServiceRemote) session).searchForAllCustomers(type, scope, withMembers);
		} catch (RemoteException e) {
			throw new OMException("Customer service not reachable: " + e.getMessage());
		}
	}

	public CustomerGroup searchForCustomerGroupById(long id, boolean withMembers) throws CustomerException, OMException {
		try {
			return ((CustomerServiceRemote) session).searchForCustomerGroupById(id, withMembers);
		} catch (RemoteException e) {
			throw new OMException("Customer service not reachable: " + e.getMessage());
		}
	}
}
