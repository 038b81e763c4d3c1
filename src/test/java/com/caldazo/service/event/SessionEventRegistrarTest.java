package com.caldazo.service.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.spi.event.SessionEvent;
import com.caldazo.service.spi.event.SessionEventCallback;

@Timeout(30)
class SessionEventRegistrarTest {

	/**
	 * Events reach the callbacks of their URN and code only, once per callback however often it
	 * registered, in order.
	 */
	@Test
	void deliversByUrnAndCode() throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		String old = System.getProperty(SessionRegistrar.REGISTRY_PORT);
		System.setProperty(SessionRegistrar.REGISTRY_PORT, Integer.toString(port));
		Registry registry = LocateRegistry.createRegistry(port);
		BlockingQueue<Integer> received = new LinkedBlockingQueue<Integer>();
		SessionEventCallback callback = new SessionEventCallback() {
			public void onEvent(SessionEvent event) {
				received.add(event.getEventType());
			}
			public void sessionUp() {
			}
			public void sessionDown() {
			}
		};
		SessionEventRegistrar events = SessionEventRegistrar.getSessionEventRegistry();
		try {
			events.register("svc", callback, 4);
			events.register("svc", callback, 4);
			assertEquals(0, events.publish("svc", 2, new SessionEvent(SessionEvent.CREATE)));
			assertEquals(0, events.publish("other", 4, new SessionEvent(SessionEvent.CREATE)));
			assertEquals(1, events.publish("svc", 4, new SessionEvent(SessionEvent.UPDATE)));
			assertEquals(1, events.publish("svc", 4, new SessionEvent(SessionEvent.DELETE)));
			assertEquals(SessionEvent.UPDATE, received.poll(5, TimeUnit.SECONDS));
			assertEquals(SessionEvent.DELETE, received.poll(5, TimeUnit.SECONDS));
		} finally {
			UnicastRemoteObject.unexportObject(registry, true);
			if (old == null) {
				System.clearProperty(SessionRegistrar.REGISTRY_PORT);
			} else {
				System.setProperty(SessionRegistrar.REGISTRY_PORT, old);
			}
		}
	}
}
