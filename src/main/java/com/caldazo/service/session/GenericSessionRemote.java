package com.caldazo.service.session;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import com.caldazo.service.spi.session.SessionRemote;

/**
 * Base of a remote session: an RMI object, exported when constructed, that knows its URN and
 * server DN. Subclasses give makeProxy and release.
 */
public abstract class GenericSessionRemote extends UnicastRemoteObject implements SessionRemote {

    private static final long serialVersionUID = 1L;

    private final String sessionURN;

    private final String serverDN;

    protected GenericSessionRemote(final String sessionURN, final String serverDN) throws RemoteException {
        super();
        this.sessionURN = sessionURN;
        this.serverDN = serverDN;
    }

    public String getServerDN() throws RemoteException {
        return serverDN;
    }

    public String getSessionURN() throws RemoteException {
        return sessionURN;
    }

    public void ping() throws RemoteException {
    }
}
