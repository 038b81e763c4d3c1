/*
 * RMI-exported hub that keeps a set of remote listeners and pushes each status event to all of
 * them. getStatusSessionServer hands out one instance per JVM, and exporting happens in the
 * private constructor. Because listeners are kept in a set, subscribing an equal listener twice
 * leaves a single entry.
 */
package com.caldazo.processmgmt.process.status.session;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.processmgmt.process.status.Status;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * <B>Title:</B> StatusSessionServer<br>
 * <B>Description:</B> Server side of the status session, shared singleton<br>
 */
public class StatusSessionServer extends UnicastRemoteObject implements StatusSessionRemote {
	private static final long serialVersionUID = 3456711112L;

	private CTLogger logger = LoggingManager.getLogger(getClass());

	/**Set of clients*/
	private final Set clients = new HashSet();

	private static StatusSessionServer instance = null;

	private StatusSessionServer() throws RemoteException {
	}

    /**
     * Creates or retrieves the shared status session server.
     *
     * @return StatusSessionServer
     * @throws RemoteException
     */
	public static StatusSessionServer getStatusSessionServer() throws RemoteException {
	    // The first call creates and exports the instance; later calls return the same one.
	    if(instance == null) {
	        instance = new StatusSessionServer();
	    }
	    return instance;
	}

	/* (non-Javadoc)
	 * @see com.caldazo.processmgmt.process.status.session.StatusSessionRemote#onStatus(com.caldazo.processmgmt.process.status.Status)
	 */
	public void onStatus(Status status) throws RemoteException 
	{
		int i = 0;

		List list = null;
		synchronized (clients) {
			// Delivery works on a copy, so the remote calls are made without holding the lock.
			list = new ArrayList(clients);
		}
		for (Iterator it = list.iterator(); it.hasNext(); /* empty */) {
		    StatusListenerRemote client = null;  
		    // A listener whose call throws RemoteException is removed from the live set, so a dead
		    // subscriber is dropped at its first failed delivery while the others still get the
		    // event. i counts only successful deliveries: with 3 subscribers and one failing, 2 is
		    // logged.
		    try {
				client = (StatusListenerRemote) it.next();
				client.onStatus(status);
				++i;		        
		    } catch(RemoteException ex) {
		        logger.debug1("StatusSessionServer: removing remote client due to error: " + ex.getMessage());
		        synchronized (clients) {
		            clients.remove( client);
		        }
		    }
		}
		logger.debug1("StatusSessionServer: onStatus: clients notified: " + i);
	}

	/* (non-Javadoc)
	 * @see com.caldazo.processmgmt.process.status.session.StatusSessionRemote#subscribe(com.caldazo.processmgmt.process.status.session.StatusListenerRemote)
	 */
	public void subscribe(StatusListenerRemote client) throws RemoteException 
	{
		logger.debug1("StatusSessionServer: subscribe: " + client);
		synchronized (clients) {
			clients.add(client);
		}
	}

	/* (non-Javadoc)
	 * @see com.caldazo.processmgmt.process.status.session.StatusSessionRemote#unsubscribe(com.caldazo.processmgmt.process.status.session.StatusListenerRemote)
	 */
	public void unsubscribe(StatusListenerRemote client)
	        throws RemoteException 
	{
		logger.debug1("StatusSessionServer: unsubscribe: " + client);
		synchronized (clients) {
			// Removing a listener that is not subscribed leaves the set unchanged.
			clients.remove(client);
		}
	}

}
