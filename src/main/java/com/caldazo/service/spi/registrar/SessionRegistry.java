package com.caldazo.service.spi.registrar;

import com.caldazo.service.OMException;
import com.caldazo.service.spi.session.SessionRemote;

/**
 * Makes sessions of this process reachable by name.
 */
public interface SessionRegistry {

    /** Binds the session under its URN and server DN. */
    void registerSession(SessionRemote session) throws OMException;

    /** Removes the binding of the session and stops it taking remote calls. */
    void unregisterSession(SessionRemote session) throws OMException;
}
