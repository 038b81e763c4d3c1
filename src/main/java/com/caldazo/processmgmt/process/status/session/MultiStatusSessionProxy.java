/*
 * Collects status events from the status sessions of several hosts and passes them on inside this
 * JVM. The constructor exports one StatusListenerServer that wraps this proxy. addHost looks up a
 * host's StatusSessionRemote, subscribes that listener to it and records the server. Each incoming
 * onStatus goes first to this JVM's StatusSessionServer singleton, which relays it to its own
 * remote subscribers, and then to every local StatusListener added with subscribe. The clients and
 * servers sets are locked on themselves and are always iterated as copies, and a shutdown hook
 * unsubscribes from every recorded server.
 */
package com.caldazo.processmgmt.process.status.session;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.processmgmt.ProcessManagementException;
import com.caldazo.processmgmt.process.status.Status;
import com.caldazo.processmgmt.process.status.StatusListener;
import com.caldazo.processmgmt.util.NamingHelper;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * <B>Title:</B> MultiStatusSessionProxy<br>
 * <B>Description:</B> MultiStatusSessionProxy: subscribes to the status sessions
 * of several hosts and forwards their events to the local clients<br>
 */
class MultiStatusSessionProxy implements MultiStatusSession, StatusListener
{
    private static final long serialVersionUID = -4788264559278810693L;
    
    private CTLogger logger = LoggingManager.getLogger(getClass());

    /**Set of StatusListeners*/
    private final Set clients;

    /**
     * The single exported callback object given to every host; unsubscribeAll passes this same
     * reference, so each server can match it and remove it.
     */
    private final StatusListenerRemote listener;

    /**Set of StatusSessionRemotes*/
    private final Set servers;

    /**
     * Set lazily on the first onStatus and stays null until an event arrives.
     */
    private StatusSessionRemote service = null;

    /**
     * Constructor for MultiStatusSessionProxy
     * @throws ProcessManagementException
     */
    public MultiStatusSessionProxy() throws ProcessManagementException
    {
        clients = new HashSet();
        servers = new HashSet();

        try {
            // If exporting fails, the RemoteException is logged and rethrown wrapped, so the
            // caller never receives a proxy without a listener.
            listener = new StatusListenerServer(this);
        } catch(RemoteException ex) {
            logger.error(ex);
            throw new ProcessManagementException(ex);
        }

        // The hook keeps this proxy reachable until the JVM exits; unsubscribeAll ignores remote
        // errors, so an unreachable host does not make the hook fail.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                unsubscribeAll();
            }
        });
    }

    /* (non-Javadoc)
     * @see com.caldazo.processmgmt.process.status.session.MultiStatusSession#addHost(java.lang.String)
     */
    public void addHost(String host)
    {
        try {
            StatusSessionRemote server = locateServer(host);
            // The server is added to servers only after subscribe succeeds, so a host that refused
            // the subscription is never contacted in unsubscribeAll. Lookup and subscribe errors
            // are logged here and not passed to the caller.
            server.subscribe(listener);

            synchronized(servers) {
                servers.add(server);
            }
            
            logger.debug1( "MultiStatusSessionProxy: added server: " + server);
        } catch(RemoteException ex) {
            logger.error(ex);
        } catch(ProcessManagementException ex) {
        	logger.debug1(ex.getMessage());
        }
    }

    private StatusSessionRemote locateServer(String host)
        throws ProcessManagementException
    {
		String url = NamingHelper.getStatusSessionUrl(host);
        try {
            return (StatusSessionRemote)Naming.lookup(url);
        } catch(MalformedURLException ex) {
            // A malformed URL becomes an unchecked exception, so it escapes addHost, which catches
            // only RemoteException and ProcessManagementException.
            throw new RuntimeException(ex.toString());
        } catch(RemoteException ex) {
            throw new ProcessManagementException(
                "Failed to connect to the StatusSession on host: " + host);
        } catch(NotBoundException ex) {
            throw new ProcessManagementException(
                "Failed to connect to the StatusSession on host: " + host);
        }
    }

    /* (non-Javadoc)
     * @see com.caldazo.processmgmt.process.status.StatusListener#onStatus(com.caldazo.processmgmt.process.status.Status)
     */
    public void onStatus(Status status)
    {
        logger.debug1("MultiStatusSessionProxy: onStatus: " + status);

		try {
			// The first call creates or fetches the singleton. A RemoteException from it or from
			// its onStatus is only logged, and local clients are still notified below.
			if (service == null) {
				service = StatusSessionServer.getStatusSessionServer();
			}
			service.onStatus(status);
		} catch (RemoteException ex) {
		    logger.error(ex);
		}

        List list = null;
        // The copy is taken under the lock, so client callbacks run without holding it and a
        // subscribe or unsubscribe during delivery cannot disturb the loop. An exception thrown by
        // one client stops delivery to the ones after it.
        synchronized(clients) {
            list = new ArrayList(clients);
        }

        int i = 0;
        for(Iterator it = list.iterator(); it.hasNext(); ++i) {
            ((StatusListener)it.next()).onStatus(status);
        }

        logger.debug1("MultiStatusSessionProxy: onStatus: clients notified: " + i);
    }

    /**
     * Shuts down the MultiStatusSession proxy
     */
    public void unsubscribeAll()
    {
        logger.debug1( "MultiStatusSessionProxy: shutdown");

        List list = null;
        synchronized(servers) {
            list = new ArrayList(servers);
        }
        
        // Each server has its own try, so one unreachable host does not stop the others from being
        // unsubscribed; the servers set itself is not cleared.
        for(Iterator it = list.iterator(); it.hasNext();) {
            try {
                StatusSessionRemote remote = (StatusSessionRemote)it.next();
                remote.unsubscribe(listener);

                logger.debug1("MultiStatusSessionProxy: unsubscribed: " + remote);
            } catch(RemoteException ex) {
            }
        }
    }

    /* (non-Javadoc)
     * @see com.caldazo.processmgmt.process.status.session.StatusSession#subscribe(com.caldazo.processmgmt.process.status.StatusListener)
     */
    public void subscribe(StatusListener client)
    {
        logger.debug1("MultiStatusSessionProxy: subscribe: " + client);

        synchronized(clients) {
            clients.add(client);
        }
    }

    /* (non-Javadoc)
     * @see com.caldazo.processmgmt.process.status.session.StatusSession#unsubscribe(com.caldazo.processmgmt.process.status.StatusListener)
     */
    public void unsubscribe(StatusListener client)
    {
        logger.debug1("MultiStatusSessionProxy: unsubscribe: " + client);

        synchronized(clients) {
            clients.remove(client);
        }
    }
}
