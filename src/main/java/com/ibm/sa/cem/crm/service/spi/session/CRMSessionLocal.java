package com.ibm.sa.cem.crm.service.spi.session;

import com.caldazo.service.spi.session.SessionLocal;
import com.ibm.sa.cem.crm.CRMServiceException;
import com.ibm.sa.cem.crm.module.spi.metadata.CRMSearchMetadata;
import com.ibm.sa.cem.crm.service.spi.transfer.CustomerRecord;
import com.ibm.sa.cem.crm.service.spi.transfer.CustomerSearchCriteria;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Defines the local interface of the CRMSessionBean.
 * <p>
 * The local session interface provides access to all operations available to clients running in the local VM. The
 * interface is accessed through the HomeHandle obtained from the LocalSessionHome.
 * </p>
 * 
 * 
 */
public interface CRMSessionLocal extends SessionLocal
{
	/**
	 * 	Represents the default distinguished name of this session object within the SMS system. 
	 */
	public static final String SESSION_DN = "default";
	
	/**
	 *  Indicates the SMS domain entity URN of this session object within the SMS system.
	 */
	public static final String SESSION_URN = "crm";
	
	/**
	 * The string representation of the session type used by (the web interface) clients.
	 */
	public static final String ENTITY_TYPE = "CRM";

    /**
     * Returns the number of customer records currently stored in the customer database.
     * 
     * @return number of customer records.
     * 
     * @throws CRMServiceException
     */
    public int getCustomerDatabaseCount() throws CRMServiceException;

	/**
	 * Returns the number of customer records, that match the given search criteria.
	 * 
	 * @param searchCriteria
	 *            the search criteria a customer record should comply with.
	 * 
	 * @return the number of customer records that match the search criteria.
	 * @throws CRMServiceException
	 *             if the number of customer records cannot be calculated.
	 */
        public int searchForNumCustomerRecords(CustomerSearchCriteria searchCriteria) throws CRMServiceException;

        /**
         * Returns the number of customer records of the given customer type, that match the given search criteria. This is the
         * same as calling {@link #searchForNumCustomerRecords(CustomerSearchCriteria)} where the
         * {@link CustomerSearchCriteria#getCustomerTypeId()} property is set to given
         * <code>customerTypeId</code>.
         * 
         * @param customerTypeId
         *            the id of the customer type.
         * @param searchCriteria
         *            the search criteria a customer record should comply with.
         * @return the number of customer records that match the search criteria.
         * @throws CRMServiceException
         *             if the number of customer records cannot be calculated.
         */
        public int searchForNumCustomerRecords(String customerTypeId, CustomerSearchCriteria searchCriteria) throws CRMServiceException;
	
	/**
	 * Retrieves the customer records that match the search criteria. If no record was found or the result was empty
	 * the method returns an error. If the number of search matches exceeds the max number of records set in the search
	 * criteria, the method returns an error.
	 * 
	 * @param searchCriteria
	 *            the search criteria a customer record should comply with.
	 * 
	 * @return the matching customer records.
	 * 
	 * @throws CRMServiceException
	 *             if no customer was found or if search could not be performed properly.
	 */
        public List<CustomerRecord> searchForCustomerRecords(CustomerSearchCriteria searchCriteria) throws CRMServiceException;

        /**
         * Returns the customer records of the given customer type, that match the given search criteria. This is the same as
         * calling {@link #searchForCustomerRecords(CustomerSearchCriteria)} where the
         * {@link CustomerSearchCriteria#getCustomerTypeId()} property is set to given
         * <code>customerTypeId</code>.
         * 
         * @param customerTypeId
         *            the id of the customer type.
         * @param searchCriteria
         *            the search criteria a customer record should comply with.
         * @return the matching customer records.
         * @throws CRMServiceException
         *             if no customer was found or if search could not be performed properly.
         */
        public List<CustomerRecord> searchForCustomerRecords(String customerTypeId, CustomerSearchCriteria searchCriteria) throws CRMServiceException;

        /**
         * Retrieves the customer records of the customer type that match the given filter of customer ids. If no such record
         * was found or the result was empty the method returns an error.
         * 
         * @param customerTypeId
         *            the id of the customer type.
         * @param customerIdentifiers
         *            the list of customer identifiers of the requested customer records.
         * @return the matching customer records.
         * @throws CRMServiceException
         *             if no customer was found or if search could not be performed properly.
         */
        public List<CustomerRecord> searchForCustomerRecords(String customerTypeId, List<Object> customerIdentifiers) throws CRMServiceException;

        /**
         * Returns the name of the customer with the given customer id.
         * 
         * @param customerIdentifier
         *            the customer id of the CRM module record.
         * @param customerTypeId
         *            the id of the customer type to query the CRM.
         * @return the name of the customer.
         * @throws CRMServiceException
         *             if the customer could not be found.
         */
	public String getCustomerName(String customerTypeId, Object customerIdentifier) throws CRMServiceException;

	/**
	 * Returns a list of all search metadata objects.
	 * 
	 * @return the list of search metadata objects.
	 * @throws CRMServiceException
	 *             if search metadata could not be retrieved.
	 * 
	 * @see CRMSearchMetadata
	 */
	public List<CRMSearchMetadata> getSearchMetadata() throws CRMServiceException;
        
        /**
         * Retrieves metadata for all customer properties. The returned collection contains entries for each customer
         * property. The key is the fully qualified name of the customer property, which should be used to access the property
         * when evaluating CEM search criteria. The value is the list of all customer property names, which represent the
         * same CEM property value. Only customer properties, which have events associated with them are returned. The lists
         * contain only the customer property names of per one customer type.
         * 
         * @return the metadata for all customer properties.
         * @throws CRMServiceException
         *             if metadata could not be retrieved.
         */
        public Map<String, Collection<String>> getCustomerMetadata() throws CRMServiceException;
}
