package com.ibm.sa.cem.crm.module.manager.spi;

import com.ibm.sa.cem.crm.CRMServiceException;
import com.ibm.sa.cem.crm.service.spi.transfer.ICustomerRecord;

import java.util.List;
import java.util.Properties;

/**
 * The manager initialises filters in configured array order. It keeps only those whose
 * initialize() succeeds, and a failure aborts manager construction.
 */
public interface ICRMModuleResultFilter {
	
	public void setProperties(Properties properties);

	/**
	 * Release plugin resources.
	 */
	public void release();

	/**
	 * Initialise plugin resources.
	 * 
	 * @throws CRMServiceException
	 */
	public void initialize() throws CRMServiceException;

	/**
	 * 
	 * Filter search results.
	 * 
	 * @param results
	 *            the results to filter.
	 * @return the filtered search results.
	 * @throws CRMServiceException
	 *             on a service failure.
	 */
	public List<ICustomerRecord> filter(List<ICustomerRecord> results) throws CRMServiceException;

}
