package com.ibm.sa.cem.crm.module.spi;

import com.ibm.sa.cem.crm.CRMServiceException;
import com.ibm.sa.cem.crm.module.manager.spi.ICRMModuleManager;
import com.ibm.sa.cem.crm.service.spi.transfer.CustomerRecord;
import com.ibm.sa.cem.crm.service.spi.transfer.ICustomerMetadataCriteria;
import com.ibm.sa.cem.crm.service.spi.transfer.ICustomerSubsetSearchCriteria;
import com.ibm.sa.cem.crm.service.spi.transfer.ISingleCustomerSearchCriteria;

import java.util.List;
import java.util.Properties;

/**
 * The extended interface to the CRMPluginModule that supports metadata
 * operations.
 * 
 */
public interface ICRMPluginModule extends CRMPluginModule {

	/**
	 * Get the <i>metadata</i> for the <code>Customer Type</code> namespace
	 * specified in the <code>Customer Metadata Criteria</code>.
	 * 
	 * @param criteria
	 *            the <code>Customer Metadata Criteria</code> used to query
	 *            the <code>Customer Module</code>.
	 * @return the <i>metadata</i> for the <code>Customer Type</code>
	 *         namespace specified in the <code>Customer Metadata Criteria</code>.
	 */
	public String getCustomerMetadata(ICustomerMetadataCriteria criteria);

	/**
	 * Get the <code>Customer Module</code> specification version.
	 * 
	 * @return the <code>Customer Module</code> specification version.
	 */
	public float getPluginModuleVersion();

	/**
	 * Set the <code>Crm Module</code> properties.
	 * 
	 * @param properties
	 *            the properties of the module.
	 * @throws CRMServiceException
	 *             on a service failure.
	 */
	public void setModuleProperties(Properties properties) throws CRMServiceException;

	/**
	 * Set the <code>Crm Module Manager</code> for the <code>Crm
	 * Module</code>.
	 * 
	 * @param moduleManager
	 *            the <code>Crm Module Manager</code> for the <code>Crm
	 *            Module</code>.
	 */
	public void setModuleManager(ICRMModuleManager moduleManager);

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
	public List<CustomerRecord> searchForCustomerRecords(ICustomerSubsetSearchCriteria criteria) throws CRMServiceException;

	/**
	 * Search for the single <code>Customer Record</code> that matches the
	 * specified criteria.
	 * 
	 * @param criteria
	 *            the criteria to search the external database interface with.
	 * @return the <code>Customer Record</code> that matched the search
	 *         <code>criteria</code>.
	 * @throws CRMServiceException
	 *             on a service failure.
	 */
	public CustomerRecord searchForCustomerRecord(ISingleCustomerSearchCriteria criteria) throws CRMServiceException;

}
