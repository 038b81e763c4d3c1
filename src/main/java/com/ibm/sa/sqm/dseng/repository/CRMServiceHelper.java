package com.ibm.sa.sqm.dseng.repository;

import com.caldazo.service.OMException;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.spi.registrar.SessionLocator;
import com.ibm.sa.cem.crm.service.spi.session.CRMSessionLocal;

public class CRMServiceHelper {

    /**
     * Return the crm service local interface
     *
     * @return the crm service local interface
     * @throws OMException could not lookup crm session
     */
    public static CRMSessionLocal lookupCRMSession() throws OMException {
        // The session is looked up again on every call rather than cached. The cast throws
        // ClassCastException if the registered "crm" session is of another type.
        SessionLocator locator = SessionRegistrar.getSessionRegistrar();
        return (CRMSessionLocal) locator.lookupSession("crm", "default");
    }
}
