package com.ibm.sa.cem.crm.service.spi.session;

import com.caldazo.jaas.spi.SecurityContext;
import com.caldazo.service.spi.session.SessionRemote;
import com.ibm.sa.cem.crm.CRMServiceException;
import com.ibm.sa.cem.crm.module.spi.metadata.CRMSearchMetadata;
import com.ibm.sa.cem.crm.service.spi.transfer.CustomerRecord;
import com.ibm.sa.cem.crm.service.spi.transfer.CustomerSearchCriteria;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Defines the remote interface of the CRM session bean. The Remote session interface provides access to all operations
 * available to remote clients. The interface is accessed through the HomeHandle obtained from the
 * RemoteSessionHome. Please, see the doc of each method of the CRMSessionLocal for a more detailed description of the
 * method itself.
 * 
 * @see CRMSessionLocal
 * 
 */
public interface CRMSessionRemote extends SessionRemote
{
    /**
     * Returns the number of customer records currently stored in the customer database.
     * 
     * @return number of customer records.
     * 
     * @throws RemoteException
     *             if a technical exception occured.
     * @throws CRMServiceException
     */
    public int getCustomerDatabaseCount() throws RemoteException, CRMServiceException;

    /**
     * Returns the number of customer records, that match the given search criteria.
     * 
     * @param searchCriteria
     *            the search criteria a customer record should comply with.
     * 
     * @return the number of customer records that match the search criteria.
     * @throws RemoteException
     *             if a technical exception occured.
     * @throws CRMServiceException
     *             if the number of customer records cannot be calculated.
     */
    public int searchForNumCustomerRecords(CustomerSearchCriteria searchCriteria, SecurityContext securityContext) throws RemoteException,
            CRMServiceException;

    /**
     * Returns the number of customer records of the given customer type, that match the given search criteria. This is the
     * same as calling {@link #searchForNumCustomerRecords(CustomerSearchCriteria, SecurityContext)} where the
     * {@link CustomerSearchCriteria#getCustomerTypeId()} property is set to given
     * <code>customerTypeId</code>.
     * 
     * @param customerTypeId
     *            the id of the customer type.
     * @param searchCriteria
     *            the search criteria a customer record should comply with.
     * @return the number of customer records that match the search criteria.
     * @throws RemoteException
     *             if a technical exception occured.
     * @throws CRMServiceException
     *             if the number of customer records cannot be calculated.
     */
    public int searchForNumCustomerRecords(String customerTypeId, CustomerSearchCriteria searchCriteria, SecurityContext securityContext)
            throws RemoteException, CRMServiceException;

    /**
     * Retrieves the customer records that match the search criteria. If no such record was found or the result was empty
     * the method returns an error. If the number of search matches exceeds the max number of records set in the search
     * criteria, the method returns an error.
     * 
     * @param searchCriteria
     *            the search criteria a customer record should comply with.
     * 
     * @return the customer records' list.
     * 
     * @throws RemoteException
     *             if a technical exception occured.
     * @throws CRMServiceException
     *             if no customer was found or if search could not be performed properly.
     */
    public List<CustomerRecord> searchForCustomerRecords(CustomerSearchCriteria searchCriteria, SecurityContext securityContext) throws RemoteException,
            CRMServiceException;

    /**
     * Returns the customer records of the given customer type, that match the given search criteria. This is the same as
     * calling {@link #searchForCustomerRecords(CustomerSearchCriteria, SecurityContext)} where the
     * {@link CustomerSearchCriteria#getCustomerTypeId()} property is set to given
     * <code>customerTypeId</code>.
     * 
     * @param customerTypeId
     *            the id of the customer type.
     * @param searchCriteria
     *            the search criteria a customer record should comply with.
     * @return the matching customer records.
     * @throws RemoteException
     *             if a technical exception occured.
     * @throws CRMServiceException
     *             if no customer was found or if search could not be performed properly.
     */
    public List<CustomerRecord> searchForCustomerRecords(String customerTypeId, CustomerSearchCriteria searchCriteria, SecurityContext securityContext)
            throws RemoteException, CRMServiceException;

    /**
     * Retrieves the customer records of the customer type that match the given filter of customer ids. If no such record
     * was found or the result was empty the method returns an error.
     * 
     * @param customerTypeId
     *            the id of the customer type.
     * @param customerIdentifiers
     *            the list of customer identifiers of the requested customer records.
     * @return the matching customer records.
     * @throws RemoteException
     *             if a technical exception occured.
     * @throws CRMServiceException
     *             if no customer was found or if search could not be performed properly.
     */
    public List<CustomerRecord> searchForCustomerRecords(String customerTypeId, List<Object> customerIdentifiers, SecurityContext securityContext)
            throws RemoteException, CRMServiceException;

    /**
     * Returns the name of the customer with the given customer id.
     * 
     * @param customerId
     *            the customer id of the CRM module record.
     * @param customerTypeId
     *            the id of the customer type to query the CRM.
     * @return the name of the customer.
     * @throws RemoteException
     *             if a technical exception occured.
     * @throws CRMServiceException
     *             if the customer could not be found.
     */
    public String getCustomerName(String customerTypeId, Object customerId, SecurityContext securityContext) throws RemoteException, CRMServiceException;

    /**
     * Returns the list of search metadata objects.
     * 
     * @param securityContext
     * @return the list result as a list of <code>CRMSearchMetadata</code> objects.
     * @throws RemoteException
     *             if a technical exception occured.
     * @throws CRMServiceException
     *             if search metadata could not be retrieved.
     */
    public List<CRMSearchMetadata> getSearchMetadata(SecurityContext securityContext) throws RemoteException, CRMServiceException;

    /**
     * Retrieves metadata for all customer properties. The returned collection contains entries for each customer
     * property. The key is the fully qualified name of the customer property, which should be used to access the property
     * when evaluating CEM search criteria. The value is the list of all customer property names, which represent the same
     * CEM property value. Only customer properties, which have events associated with them are returned. The lists contain
     * only the customer property names of per one customer type.
     * 
     * @return the metadata for all customer properties.
     * @throws RemoteException
     *             if a technical exception occured.
     * @throws CRMServiceException
     *             if metadata could not be retrieved.
     */
    public Map<String, Collection<String>> getCustomerMetadata(SecurityContext securityContext) throws RemoteException, CRMServiceException;
}
