/*
 * Exported RMI object that receives status events from a remote session and passes each one
 * straight to the single local StatusListener given at construction. Exporting happens in the
 * UnicastRemoteObject constructor, so creating it throws RemoteException when the export fails.
 */
package com.caldazo.processmgmt.process.status.session;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.processmgmt.process.status.Status;
import com.caldazo.processmgmt.process.status.StatusListener;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * <B>Title:</B> StatusListenerServer<br>
 * <B>Description:</B> Remote listener forwarding status events to a local client<br>
 */
public class StatusListenerServer extends UnicastRemoteObject implements
        StatusListenerRemote {
    private static final long serialVersionUID = 3456711114L;

    private final CTLogger logger = LoggingManager.getLogger(getClass());
    
    private final StatusListener client;

    /**
     * StatusListenerServer - constructor
     * @param client StatusListener
     * @throws RemoteException
     */
    public StatusListenerServer(StatusListener client) throws RemoteException 
    {
        this.client = client;
    }

    /* (non-Javadoc)
     * @see com.caldazo.processmgmt.process.status.session.StatusListenerRemote#onStatus(com.caldazo.processmgmt.process.status.Status)
     */
    public void onStatus(Status status) throws RemoteException 
    {
        logger.debug1("StatusListenerServer: onStatus: " + status);

        // Runs on an RMI thread; an unchecked exception from the client is sent back to the remote
        // caller.
        client.onStatus(status);
    }

}
