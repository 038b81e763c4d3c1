package com.caldazo.service.session;

import java.rmi.RemoteException;

import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.spi.session.SessionLocal;
import com.caldazo.service.spi.session.SessionRemote;

/**
 * Base of a client-side session: it holds the remote session (an RMI stub once it has been sent
 * to another process) that subclasses forward their calls to.
 */
public abstract class GenericSessionLocal implements SessionLocal {

    private static final long serialVersionUID = 1L;

    /** The remote session the calls go to. */
    protected final SessionRemote session;

    protected GenericSessionLocal(final String sessionURN, final SessionRemote session)
            throws OMIllegalArgumentException {
        if (sessionURN == null || session == null) {
            throw new OMIllegalArgumentException("A session URN and a remote session must be supplied.");
        }
        this.session = session;
    }

    public boolean ping() {
        try {
            session.ping();
            return true;
        } catch (final RemoteException e) {
            return false;
        }
    }
}
