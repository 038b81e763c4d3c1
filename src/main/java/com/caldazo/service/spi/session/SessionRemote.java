package com.caldazo.service.spi.session;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The server side of a session, reached over RMI.
 */
public interface SessionRemote extends Remote {

    /** @return the descriptor of the server that hosts the session, e.g. "default" */
    String getServerDN() throws RemoteException;

    /** @return the name of the service the session gives, e.g. "crm" */
    String getSessionURN() throws RemoteException;

    /** @return a new client-side session that forwards to this one */
    Session makeProxy() throws RemoteException;

    /** Answers when the session is reachable. */
    void ping() throws RemoteException;

    /** Frees what the session holds; it is not used afterwards. */
    void release() throws RemoteException;
}
