package com.ibm.sa.cem.crm.service.spi.transfer;

import com.ibm.sa.cem.crm.CRMServiceException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A {@link CustomerRecordIterator} object simulates an iterator over the result of a query to get the matching
 * {@link CustomerRecord} instances. Using this iterator the client can gather the matching {@link CustomerRecord}
 * instances part by part. After finishing the reception of the records the client should release this object.
 * 
 */
public interface CustomerRecordIterator extends Remote
{
	/**
	 * Returns the next <code>howmany</code> {@link CustomerRecord} instances that match the search criteria. If the
	 * items remaining are less than <code>howmany</code> only the remaining records will be returned. If no more items
	 * exist, the method returns an empty array.
	 * 
	 * @param howmany
	 *            the number of desired {@link CustomerRecord} instances.
	 * 
	 * @return the next <code>howmany</code> {@link CustomerRecord} instances.
	 * 
	 * @throws CRMServiceException
	 * @throws RemoteException
	 */
	public CustomerRecord[] getNext(int howmany) throws RemoteException, CRMServiceException;

	/**
	 * Close the database cursors acquired during creating this iterator.
	 * 
	 * 
	 * @throws RemoteException
	 */
	public void release() throws RemoteException;
}
