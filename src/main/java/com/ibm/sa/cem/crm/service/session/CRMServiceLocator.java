package com.ibm.sa.cem.crm.service.session;

import com.caldazo.service.OMException;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.spi.registrar.SessionLocator;
import com.ibm.sa.cem.crm.CRMServiceException;
import com.ibm.sa.cem.crm.service.spi.session.CRMSessionLocal;

/**
 * CRMServiceLocator is a singleton class returned by the static method <code>getCRMServiceLocator</code>
 * The client can use the locator in order to get access
 * to the local interface of the CRMService. This interface is defined by the SPI.
 * <pre>
 * Client example:
 *      CRMServiceLocator locator = CRMServiceLocator.getCRMServiceLocator();
 *      CRMSessionLocal crm = locator.getCRMServiceLocal();
 *      int numCustomerRecords = crm.getCustomerDatabaseCount();
 * </pre>
 *
 */
public final class CRMServiceLocator {
    /**
     * the singleton for this class
     */
    private static CRMServiceLocator instance = new CRMServiceLocator();

    /**
     * local cache for the session locator reference
     */
    private CRMSessionLocal session = null;

    /**
     * CRMServiceLocator constructor
     */
    private CRMServiceLocator() {
    }

    /**
     * CRMServiceLocator factory method
     *
     * @return an instance of the CRMServiceLocator
     */
    public static CRMServiceLocator getCRMServiceLocator() {
        return instance;
    }

    /**
     * Retrieve the CRMSession reference
     *
     * @return the CRM session locator
     * @throws CRMServiceException
     */
    public CRMSessionLocal getCRMServiceLocal() throws CRMServiceException {
        // The cached session is reused only while it answers ping. With no cache yet, or a failed
        // ping, a fresh lookup replaces the cached reference.
        if (session == null || !session.ping()) {
            session = lookupCRMServiceLocal();
        }
        return session;
    }

    /**
     * Perform the session lookup.
     *
     * @return the CRM session locator
     * @throws CRMServiceException
     */
    private CRMSessionLocal lookupCRMServiceLocal() throws CRMServiceException {
        SessionLocator srvLocator = SessionRegistrar.getSessionRegistrar();

        try { // get crm service session
            // These are the same "crm" and "default" names that CRMSessionServer passes to its
            // superclass when it is built.
            return (CRMSessionLocal) srvLocator.lookupSession("crm", "default");
        } catch (OMException e) {
            // Registry failures reach callers as CRMServiceException, the one checked exception
            // this locator throws.
            throw new CRMServiceException(e);
        }

    }

}
