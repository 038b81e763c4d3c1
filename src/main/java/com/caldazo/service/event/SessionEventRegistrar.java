package com.caldazo.service.event;

import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMException;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.spi.event.SessionEvent;
import com.caldazo.service.spi.event.SessionEventCallback;

/**
 * Carries session events between processes. A process registers a callback for a session URN
 * and an event code; a server publishes its events under its URN and code, and every callback
 * registered for both, in any process, receives them in publishing order. Each registration is
 * an RMI listener bound as {@code event/<urn>/<code>/<id>} in the registry of
 * {@link SessionRegistrar}; a listener that no longer answers is unbound at the next publish.
 */
public final class SessionEventRegistrar {

    /** The remote end of one registration. */
    public interface Listener extends Remote {
        void deliver(SessionEvent event) throws RemoteException;
    }

    private static final SessionEventRegistrar INSTANCE = new SessionEventRegistrar();

    private final CTLogger logger = LoggingManager.getLogger(SessionEventRegistrar.class);

    private final List<Registration> registrations = new ArrayList<Registration>();

    private SessionEventRegistrar() {
    }

    public static SessionEventRegistrar getSessionEventRegistry() {
        return INSTANCE;
    }

    /**
     * Registers the callback for the events of the URN with the given code. Registering the same
     * callback again for the same URN and code changes nothing.
     */
    public synchronized void register(final String urn, final SessionEventCallback callback, final int code)
            throws OMException {
        final String prefix = prefix(urn, code);
        for (final Registration r : registrations) {
            if (r.callback == callback && r.name.startsWith(prefix)) {
                return;
            }
        }
        final Registration r = new Registration(prefix + UUID.randomUUID(), callback);
        try {
            UnicastRemoteObject.exportObject(r, 0);
            registry().rebind(r.name, r);
        } catch (final RemoteException e) {
            r.close();
            throw new OMException("Cannot register for the events of " + urn, e);
        }
        registrations.add(r);
    }

    /**
     * Sends the event to every callback registered for the URN and code; returns how many
     * listeners took it.
     */
    public int publish(final String urn, final int code, final SessionEvent event) throws OMException {
        final String prefix = prefix(urn, code);
        int delivered = 0;
        try {
            final Registry registry = registry();
            for (final String name : registry.list()) {
                if (!name.startsWith(prefix)) {
                    continue;
                }
                try {
                    ((Listener) registry.lookup(name)).deliver(event);
                    delivered++;
                } catch (final NotBoundException e) {
                    // unregistered meanwhile
                } catch (final RemoteException e) {
                    logger.debug1("Listener " + name + " is gone, unbinding it", e);
                    try {
                        registry.unbind(name);
                    } catch (final NotBoundException gone) {
                        // unbound meanwhile
                    } catch (final RemoteException failed) {
                        logger.debug1("Cannot unbind listener " + name, failed);
                    }
                }
            }
        } catch (final RemoteException e) {
            throw new OMException("Cannot publish the events of " + urn, e);
        }
        return delivered;
    }

    private static String prefix(final String urn, final int code) {
        return "event/" + urn + "/" + code + "/";
    }

    private static Registry registry() throws RemoteException {
        return LocateRegistry.getRegistry(System.getProperty(SessionRegistrar.REGISTRY_HOST, "localhost"),
                Integer.getInteger(SessionRegistrar.REGISTRY_PORT, Registry.REGISTRY_PORT));
    }

    /** Queues each delivered event for its callback on one daemon thread, keeping their order. */
    private static final class Registration implements Listener {
        final String name;
        final SessionEventCallback callback;
        private final ExecutorService queue;

        Registration(final String name, final SessionEventCallback callback) {
            this.name = name;
            this.callback = callback;
            this.queue = Executors.newSingleThreadExecutor(task -> {
                final Thread t = new Thread(task, name);
                t.setDaemon(true);
                return t;
            });
        }

        public void deliver(final SessionEvent event) {
            queue.execute(() -> callback.onEvent(event));
        }

        void close() {
            queue.shutdown();
            try {
                UnicastRemoteObject.unexportObject(this, true);
            } catch (final RemoteException e) {
                // not exported
            }
        }
    }
}
