package com.caldazo.service.registrar;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.NoSuchObjectException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ExportException;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMException;
import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.spi.registrar.SessionLocator;
import com.caldazo.service.spi.registrar.SessionRegistry;
import com.caldazo.service.spi.session.Session;
import com.caldazo.service.spi.session.SessionRemote;

/**
 * The one registry and locator of sessions of a process. Sessions are bound as
 * {@code <urn>/<dn>} in the RMI registry at the system properties
 * {@code com.caldazo.registry.host} and {@code com.caldazo.registry.port} (localhost and 1099
 * unless set). When no registry answers there, the first registration creates one in this
 * process. A lookup of a session of this process does not go through RMI.
 */
public final class SessionRegistrar implements SessionRegistry, SessionLocator {

    public static final String REGISTRY_HOST = "com.caldazo.registry.host";

    public static final String REGISTRY_PORT = "com.caldazo.registry.port";

    private static final SessionRegistrar INSTANCE = new SessionRegistrar();

    private final CTLogger logger = LoggingManager.getLogger(SessionRegistrar.class);

    /** The sessions registered by this process, by bound name. */
    private final Map<String, SessionRemote> local = new HashMap<String, SessionRemote>();

    /** Registries this process created, by port; held so that they stay exported. */
    private final Map<Integer, Registry> created = new ConcurrentHashMap<Integer, Registry>();

    private SessionRegistrar() {
    }

    public static SessionRegistrar getSessionRegistrar() {
        return INSTANCE;
    }

    public synchronized void registerSession(final SessionRemote session) throws OMException {
        final String name = nameOf(session);
        try {
            registry(true).rebind(name, session);
        } catch (final RemoteException e) {
            throw new OMException("Cannot register the session " + name, e);
        }
        local.put(name, session);
        if (logger.isDebug1On()) logger.debug1("Session registered: " + name);
    }

    public synchronized void unregisterSession(final SessionRemote session) throws OMException {
        final String name = nameOf(session);
        local.remove(name);
        try {
            registry(false).unbind(name);
        } catch (final NotBoundException e) {
            // already gone: nothing to remove
        } catch (final RemoteException e) {
            throw new OMException("Cannot unregister the session " + name, e);
        } finally {
            try {
                UnicastRemoteObject.unexportObject(session, true);
            } catch (final NoSuchObjectException e) {
                // not exported
            }
        }
    }

    public Session lookupSession(final String urn, final String dn) throws OMException {
        if (urn == null || dn == null) {
            throw new OMIllegalArgumentException("A session URN and server DN must be supplied.");
        }
        final String name = urn + "/" + dn;
        SessionRemote remote;
        synchronized (this) {
            remote = local.get(name);
        }
        try {
            if (remote == null) {
                remote = (SessionRemote) registry(false).lookup(name);
            }
            return remote.makeProxy();
        } catch (final NotBoundException e) {
            throw new OMException("No session is registered as " + name, e);
        } catch (final RemoteException e) {
            throw new OMException("Cannot reach the session " + name, e);
        }
    }

    private static String nameOf(final SessionRemote session) throws OMException {
        if (session == null) {
            throw new OMIllegalArgumentException("A valid session must be supplied.");
        }
        try {
            return session.getSessionURN() + "/" + session.getServerDN();
        } catch (final RemoteException e) {
            throw new OMException(e);
        }
    }

    /**
     * The registry at the configured host and port. With create set, a registry that does not
     * answer is created in this process, listening on the configured host only.
     */
    public Registry registry(final boolean create) throws RemoteException {
        final String host = System.getProperty(REGISTRY_HOST, "localhost");
        final int port = Integer.getInteger(REGISTRY_PORT, Registry.REGISTRY_PORT);
        final Registry mine = created.get(port);
        if (mine != null) {
            return mine;
        }
        final Registry registry = LocateRegistry.getRegistry(host, port);
        if (!create) {
            return registry;
        }
        try {
            registry.list();
            return registry;
        } catch (final RemoteException e) {
            if (logger.isDebug1On()) logger.debug1("No registry at " + host + ":" + port + ", creating one");
        }
        try {
            final InetAddress address = InetAddress.getByName(host);
            final Registry made = LocateRegistry.createRegistry(port, null,
                    p -> new ServerSocket(p, 50, address));
            created.put(port, made);
            return made;
        } catch (final ExportException e) {
            // another process created it meanwhile
            return registry;
        } catch (final IOException e) {
            throw new RemoteException("Cannot create a registry at " + host + ":" + port, e);
        }
    }
}
