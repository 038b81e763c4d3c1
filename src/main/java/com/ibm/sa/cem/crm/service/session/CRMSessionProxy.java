/*
 * Forwards each local CRM session call to the CRMSessionRemote given at construction, passing null
 * as the security context in every call except the database count. Each method catches only
 * RemoteException, logs it and rethrows a CRMServiceException that carries just the message, so
 * the cause is not chained, while a CRMServiceException raised by the remote passes through
 * unchanged. The remote is handed both to the GenericSessionLocal base under the name "crm" and
 * kept in a typed field for the CRM-specific calls. CRMSessionServer.makeProxy builds this proxy
 * around the server object itself.
 */
package com.ibm.sa.cem.crm.service.session;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.session.GenericSessionLocal;
import com.ibm.sa.cem.crm.CRMServiceException;
import com.ibm.sa.cem.crm.module.spi.metadata.CRMSearchMetadata;
import com.ibm.sa.cem.crm.service.spi.session.CRMSessionLocal;
import com.ibm.sa.cem.crm.service.spi.session.CRMSessionRemote;
import com.ibm.sa.cem.crm.service.spi.transfer.CustomerRecord;
import com.ibm.sa.cem.crm.service.spi.transfer.CustomerSearchCriteria;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Local proxy delegating CRM session calls to the remote session.
 */
public class CRMSessionProxy extends GenericSessionLocal
    implements CRMSessionLocal {
    /**
     * Fixed explicitly so Java serialization does not derive the id from the class shape.
     */
    static final long serialVersionUID = -5685540009760140603L;
    private static CTLogger LOGGER = LoggingManager.getLogger(CRMSessionProxy.class);

    /**
     * Same object given to the superclass, held here with its CRM type so the forwarding methods
     * call it without casts.
     */
    private CRMSessionRemote remote = null;

    /**
     * CRMSessionProxy constructor
     *
     * @param remote the crm session remote
     * @throws OMIllegalArgumentException
     */
    public CRMSessionProxy(CRMSessionRemote remote)
        throws OMIllegalArgumentException {
        // Registers the remote under the session name "crm", the same name CRMSessionServer gives
        // its own base.
        super("crm", remote);
        this.remote = remote;
    }

    /**
     * Get a Customer database record count
     *
     * @return the record count
     * @throws CRMServiceException
     */
    public int getCustomerDatabaseCount() throws CRMServiceException {
        try {
            // The only forwarded call that takes no security-context argument.
            return remote.getCustomerDatabaseCount();
        } catch (RemoteException e) {
            // Logged here because the rethrown exception keeps only the message text.
            LOGGER.error(e);
            throw new CRMServiceException(e.getMessage());
        }
    }


    /* (non-Javadoc)
	 * @see com.ibm.sa.cem.crm.service.spi.session.CRMSessionLocal#searchForNumCustomerRecords(com.ibm.sa.cem.crm.service.spi.transfer.CustomerSearchCriteria)
	 */
    public int searchForNumCustomerRecords(CustomerSearchCriteria criteria) throws CRMServiceException {
        try {
            // The server sums the counts that every plugin module returns for these criteria.
            return remote.searchForNumCustomerRecords(criteria, null);
        } catch (RemoteException e) {
            LOGGER.error(e);
            throw new CRMServiceException(e.getMessage());
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.sa.cem.crm.service.spi.session.CRMSessionLocal#searchForNumCustomerRecords(java.lang.String, com.ibm.sa.cem.crm.service.spi.transfer.CustomerSearchCriteria)
     */
    public int searchForNumCustomerRecords(String customerType, CustomerSearchCriteria criteria) throws CRMServiceException {
        try {
            // The server counts only over modules registered for customerType and writes that type
            // into the criteria before querying.
            return remote.searchForNumCustomerRecords(customerType, criteria, null);
        } catch (RemoteException e) {
            LOGGER.error(e);
            throw new CRMServiceException(e.getMessage());
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.sa.cem.crm.service.spi.session.CRMSessionLocal#searchForCustomerRecords(com.ibm.sa.cem.crm.service.spi.transfer.CustomerSearchCriteria)
     */
    public List<CustomerRecord> searchForCustomerRecords(CustomerSearchCriteria criteria) throws CRMServiceException {
        try {
            // The server sets the criteria's customer type id to null and then queries every
            // plugin module.
            return remote.searchForCustomerRecords(criteria, null);
        } catch (RemoteException e) {
            LOGGER.error(e);
            throw new CRMServiceException(e.getMessage());
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.sa.cem.crm.service.spi.session.CRMSessionLocal#searchForCustomerRecords(java.lang.String, com.ibm.sa.cem.crm.service.spi.transfer.CustomerSearchCriteria)
     */
    public List<CustomerRecord> searchForCustomerRecords(String customerType, CustomerSearchCriteria criteria) throws CRMServiceException {
        try {
            // Records come back already passed through the server's result filters, with null
            // records removed.
            return remote.searchForCustomerRecords(customerType, criteria, null);
        } catch (RemoteException e) {
            LOGGER.error(e);
            throw new CRMServiceException(e.getMessage());
        }
    }

    /**
     * The server wraps this key list and the customer type in a new subset criteria before
     * querying the modules for that type.
     */
    @Override
    public List<CustomerRecord> searchForCustomerRecords(String customerType, List<Object> customerKeys) throws CRMServiceException {
        try {
            return remote.searchForCustomerRecords(customerType, customerKeys, null);
        } catch (RemoteException e) {
            LOGGER.error(e);
            throw new CRMServiceException(e.getMessage());
        }
    }


    /* (non-Javadoc)
     * @see com.ibm.sa.cem.crm.service.spi.session.CRMSessionLocal#getCustomerName(java.lang.String, java.lang.Object)
     */
    public String getCustomerName(String customerType, Object customerKey) throws CRMServiceException {
        try {
            // Can return null when no module for the type yields a name.
            return remote.getCustomerName(customerType, customerKey, null);
        } catch (RemoteException e) {
            LOGGER.error(e);
            throw new CRMServiceException(e.getMessage());
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.sa.cem.crm.service.spi.session.CRMSessionLocal#getSearchMetadata()
     */
    public List<CRMSearchMetadata> getSearchMetadata() throws CRMServiceException {
        try {
            // Taken directly from the server's module manager.
            return remote.getSearchMetadata(null);
        } catch (RemoteException e) {
            LOGGER.error(e);
            throw new CRMServiceException(e.getMessage());
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.sa.cem.crm.service.spi.session.CRMSessionLocal#getCustomerMetadata()
     */
    public Map<String, Collection<String>> getCustomerMetadata() throws CRMServiceException {
        try {
            // Returns the map the server's module manager gives, unchanged.
            return remote.getCustomerMetadata(null);
        } catch (RemoteException e) {
            LOGGER.error(e);
            throw new CRMServiceException(e.getMessage());
        }
    }

}
