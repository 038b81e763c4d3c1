/*
 * Tests SessionRegistrar against an RMI registry on a free port. Registering a TestRemote binds it
 * as "registrar.test/dn1", lookupSession returns a proxy that answers ping, and after
 * unregistering the name is gone and lookups fail. The registry port is read from a system
 * property, which is set for the test and restored afterwards.
 */
package com.caldazo.service.registrar;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.caldazo.service.OMException;
import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.session.GenericSessionLocal;
import com.caldazo.service.session.GenericSessionRemote;
import com.caldazo.service.spi.session.Session;

import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;

import org.junit.jupiter.api.Test;

/**
 * Registration creates the registry when none answers, binds urn/dn, and a lookup gives the
 * session's proxy until the session is unregistered.
 */
class SessionRegistrarTest {

    /**
     * A GenericSessionRemote with urn registrar.test and dn dn1; its proxy is a
     * GenericSessionLocal over itself, and release does nothing.
     */
    static final class TestRemote extends GenericSessionRemote {
        private static final long serialVersionUID = 1L;

        TestRemote() throws RemoteException {
            super("registrar.test", "dn1");
        }

        public Session makeProxy() {
            try {
                return new GenericSessionLocal("registrar.test", this) {
                    private static final long serialVersionUID = 1L;
                };
            } catch (OMIllegalArgumentException e) {
                // makeProxy declares no checked exception, so the OMIllegalArgumentException from
                // the constructor is wrapped.
                throw new IllegalStateException(e);
            }
        }

        public void release() {
        }
    }

    @Test
    void registersLooksUpAndUnregisters() throws Exception {
        int port;
        // Opening a server socket on port 0 and closing it gives a port that was free a moment
        // ago; another process could still take it before the registry does.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The earlier value is kept so the finally block can put it back, or clear the property if
        // it was unset.
        String previousPort = System.getProperty(SessionRegistrar.REGISTRY_PORT);
        System.setProperty(SessionRegistrar.REGISTRY_PORT, String.valueOf(port));
        try {
            SessionRegistrar registrar = SessionRegistrar.getSessionRegistrar();
            TestRemote remote = new TestRemote();
            registrar.registerSession(remote);
            // The single bound name is the urn and the dn joined by a slash.
            assertArrayEquals(new String[] {"registrar.test/dn1"}, LocateRegistry.getRegistry("localhost", port).list());

            GenericSessionLocal local = (GenericSessionLocal) registrar.lookupSession("registrar.test", "dn1");
            // ping goes through the proxy to the remote, so true shows the lookup reached the
            // registered session.
            assertEquals(true, local.ping());

            registrar.unregisterSession(remote);
            assertEquals(0, LocateRegistry.getRegistry("localhost", port).list().length);
            assertEquals("No session is registered as registrar.test/dn1",
                assertThrows(OMException.class, () -> registrar.lookupSession("registrar.test", "dn1")).getMessage());
            // A null urn is rejected as an argument error.
            assertThrows(OMIllegalArgumentException.class, () -> registrar.lookupSession(null, "dn1"));
        } finally {
            if (previousPort == null) System.clearProperty(SessionRegistrar.REGISTRY_PORT);
            else System.setProperty(SessionRegistrar.REGISTRY_PORT, previousPort);
        }
    }
}
