package com.caldazo.service.spi.registrar;

import com.caldazo.service.OMException;
import com.caldazo.service.spi.session.Session;

/**
 * Finds a registered session, in this process or another one.
 */
public interface SessionLocator {

    /**
     * @param urn the session's service name, e.g. "crm"
     * @param dn the server descriptor, e.g. "default"
     * @return the client-side session made by the remote session
     * @throws OMException when no such session is registered or it cannot be reached
     */
    Session lookupSession(String urn, String dn) throws OMException;
}
