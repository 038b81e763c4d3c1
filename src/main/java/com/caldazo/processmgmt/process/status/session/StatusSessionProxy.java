/*
 * Client side of the framework status session in this JVM. The constructor looks up the remote
 * StatusSessionRemote, then exports a StatusListenerServer that wraps this proxy and subscribes
 * it. Remote events therefore arrive at onStatus and are relayed to every local StatusListener
 * added with subscribe. The local client set is locked on itself and delivery iterates a copy, and
 * a shutdown hook removes the remote subscription when the JVM exits.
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
import java.rmi.NoSuchObjectException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * <B>Title:</B> StatusSessionProxy<br>
 * <B>Description:</B> Client side of StatusSession<br>
 */
class StatusSessionProxy implements StatusSession, StatusListener {
    private static final long serialVersionUID = 3456711113L;

	private CTLogger logger = LoggingManager.getLogger(getClass());

	private final Set clients = new HashSet();

	private final StatusListenerRemote listener;

	private final StatusSessionRemote session;

	/**
	 * Locates the framework status session and subscribes to it.
	 * @throws ProcessManagementException
	 */
	public StatusSessionProxy() throws ProcessManagementException
    {
		// The lookup comes first; if it fails, nothing has been exported yet and the
		// ProcessManagementException propagates unchanged.
		this.session = locateSession();

		StatusListenerRemote exported = null;
		try {
			exported = new StatusListenerServer(this);
			this.listener = exported;
			this.session.subscribe(listener);
		} catch (RemoteException exc) {
			logger.error(exc);
			// exported is non-null only when the export succeeded and subscribe then failed. The
			// listener is then unexported with force true, so the failed proxy leaves no live
			// remote object behind.
			if (exported != null) {
				try {
					UnicastRemoteObject.unexportObject(exported, true);
				} catch (NoSuchObjectException ignored) {
				}
			}
			throw new ProcessManagementException(exc);
		}

		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				unsubscribeAll();
			}
		});
	}

    /**
     * locates the rmi stub of the status session
     * @throws ProcessManagementException
     */
	private StatusSessionRemote locateSession() throws ProcessManagementException
	{
		String url = NamingHelper.getFmkStatusSessionUrl();
		try {
		    return (StatusSessionRemote)Naming.lookup(url);
		} catch (MalformedURLException exc) {
			// A malformed URL becomes an unchecked exception instead of a
			// ProcessManagementException.
			throw new RuntimeException(exc.toString());
		} catch (RemoteException exc) {
			// RemoteException and NotBoundException both give the same message naming the URL.
			throw new ProcessManagementException("Failed to connect to the StatusSession: " + url);
		} catch (NotBoundException exc) {
			throw new ProcessManagementException("Failed to connect to the StatusSession: " + url);
		}
	}
    /* (non-Javadoc)
     * @see com.caldazo.processmgmt.process.status.StatusListener#onStatus(com.caldazo.processmgmt.process.status.Status)
     */
    public void onStatus(Status status)
    {
        logger.debug1("StatusSessionProxy: onStatus: " + status);

        int i = 0;
        // Iterating a copy lets listeners subscribe or unsubscribe during delivery. An exception
        // from one listener stops delivery to the ones after it.
        for(Iterator it = copyClients().iterator(); it.hasNext(); ++i) {
            ((StatusListener)it.next()).onStatus(status);
        }
        logger.debug1("StatusSessionProxy: onStatus: clients notified: " + i);
    }

    private Set copyClients()
    {
        synchronized(clients) {
            return new HashSet(clients);
        }
    }

    /**
     * Shuts down the StatusSession proxy
     */
    public void unsubscribeAll()
    {
        logger.debug1("StatusSessionProxy: shutdown");

        try {
            // A failing remote session is ignored so the shutdown hook does not throw; local
            // clients stay registered.
            session.unsubscribe(listener);
        } catch(RemoteException ex) {
        }
        
    }

    /* (non-Javadoc)
     * @see com.caldazo.processmgmt.process.status.session.StatusSession#subscribe(com.caldazo.processmgmt.process.status.StatusListener)
     */
    public void subscribe(StatusListener client)
    {
        logger.debug1("StatusSessionProxy: subscribe: " + client);

        synchronized(clients) {
            clients.add(client);
        }
    }

    /* (non-Javadoc)
     * @see com.caldazo.processmgmt.process.status.session.StatusSession#unsubscribe(com.caldazo.processmgmt.process.status.StatusListener)
     */
    public void unsubscribe(StatusListener client)
    {
        logger.debug1("StatusSessionProxy: unsubscribe: " + client);

        synchronized(clients) {
            clients.remove(client);
        }
    }

}
