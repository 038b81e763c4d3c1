package com.caldazo.processmgmt.process.status.session;

import com.caldazo.processmgmt.process.status.Status;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * <B>Title:</B> StatusSessionRemote<br>
 * <B>Description:</B> Remote status session<br>
 */
public interface StatusSessionRemote extends Remote 
{

    /**
     * Distributes a status change event to the subscribed clients.
     *
     * @param status Status
     * @throws RemoteException
     */
    public void onStatus(Status status) throws RemoteException;

    /**
     * Registers a remote client as a status listener.
     *
     * @param client StatusListenerRemote
     * @throws RemoteException
     */
    public void subscribe(StatusListenerRemote client)
        throws RemoteException;

    /**
     * Removes a remote client from the status listeners.
     *
     * @param client StatusListenerRemote
     * @throws RemoteException
     */
    public void unsubscribe(StatusListenerRemote client)
        throws RemoteException;

}
