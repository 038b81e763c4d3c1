package com.caldazo.processmgmt.process.status.session;

import com.caldazo.processmgmt.process.status.Status;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * <B>Title:</B> StatusListenerRemote<br>
 * <B>Description:</B> StatusListenerRemote: Status listener remote<br>
 */
public interface StatusListenerRemote extends Remote 
{

    /**
     * Receives a status change event.
     *
     * @param status Status
     * @throws RemoteException
     */
    public void onStatus(Status status) throws RemoteException;

}
