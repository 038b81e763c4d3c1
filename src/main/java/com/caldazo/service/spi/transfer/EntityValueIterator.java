package com.caldazo.service.spi.transfer;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Hands out a large result in chunks; may live in the session's server.
 */
public interface EntityValueIterator extends Remote {

    /**
     * The next values, at most count of them; an empty array when all were handed out.
     */
    EntityValue[] getNext(int count) throws RemoteException;

    /** Frees the result; later calls to getNext fail. */
    void release() throws RemoteException;
}
