package com.ibm.sa.cem.crm.module.spi;

import com.ibm.sa.cem.crm.CRMServiceException;
import com.ibm.sa.cem.crm.module.spi.metadata.CRMSearchMetadata;
import com.ibm.sa.cem.crm.service.spi.transfer.CustomerRecord;
import com.ibm.sa.cem.crm.service.spi.transfer.CustomerSearchCriteria;

import java.util.List;

/**
 * The base interface that must be supported by all <code>CRM Module</code>
 * instances to manage <code>Customer</code> specific operations for the
 * <code>CRM Service</code>.
 */
public interface CRMPluginModule {

	/**
	 * Initialise the <code>CRM Module</code>.
	 */
	public void initialize();

	/**
	 * Release <code>CRM Module</code>.
	 */
	public void release();

	/**
	 * Get the <code>Module</code> name.
	 * 
	 * @return the <code>Module</code> name.
	 */
	public String getPluginModuleName();

	/**
	 * Get the set of <i>tags</i> for the <code>Customer Type</code>s that
	 * are referred to by the modules implementation using a simple identifier
	 * string.
	 * 
	 * @return the set of <i>tags</i> for the <code>Customer Type</code>s
	 *         that are referred to by the modules implementation using a simple
	 *         identifier string.
	 */
	public List<String> getCustomerTypeIds();

	/**
	 * Return the name of the specified <code>Customer</code> instance.
	 * 
	 * @param customer
	 *            the <code>Customer</code> instance to obtain the identification
	 *            name for.
	 * @return the name of the specified <code>Customer</code> instance.
	 * @throws CRMServiceException
	 *             on a service failure.
	 */
	public String getCustomerName(Object customer) throws CRMServiceException;

	/**
	 * Search for <code>Customer Record</code>s that match the specified
	 * criteria. Each <code>Customer Record</code> maintains and provides the
	 * detailed primary <i>key</i> for a <code>Customer</code> instance in
	 * the <i>external database interface</i> and may contain no additional
	 * detail.
	 * 
	 * @param criteria
	 *            the criteria to search the external database interface with.
	 * @return the collection of <code>Customer Record</code>s that matched
	 *         the search <code>criteria</code>.
	 * @throws CRMServiceException
	 *             on a service failure.
	 */
	public List<CustomerRecord> searchForCustomerRecords(CustomerSearchCriteria criteria) throws CRMServiceException;
	
	/**
	 * Count the <code>Customer Record</code>s that match the specified
	 * criteria.
	 * 
	 * @param criteria
	 *            the criteria to search the external database interface with.
	 * @return the number of <code>Customer Record</code>s that matched
	 *         the search <code>criteria</code>.
	 * @throws CRMServiceException
	 *             on a service failure.
	 */
	public int searchForNumCustomerRecords(CustomerSearchCriteria criteria) throws CRMServiceException;
	
	/**
	 * Search for <code>Customer Record</code>s that are associated with the
	 * set of external database unique <i>key</i>s.
	 * 
	 * @param keys
	 *            the set of unique <i>key</i>s used to identify managed
	 *            <code>Customer</code> records from external database
	 *            interface.
	 * @return the collection of <code>Customer Record</code>s for the
	 *         <code>keys</code>.
	 * @throws CRMServiceException
	 *             on a service failure.
	 */
	public List<CustomerRecord> searchForCustomerRecords(List<Object> keys) throws CRMServiceException;
	
	
	/**
	 * Get the <code>Search Metadata</code> for this <code>Customer Type</code>.
	 * 
	 * @param typeId
	 *            the <code>Customer Type</code> to get
	 *            <code>Search Metadata</code> for.
	 * @return the <code>Search Metadata</code> for this
	 *         <code>Customer Type</code>.
	 */
	
	public CRMSearchMetadata getSearchMetadata(String typeId);

}
