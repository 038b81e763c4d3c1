/*
 * Wraps an EventSessionRemote for clients and turns its RemoteException into
 * OMIllegalStateException. Each subscription hands the session a Forwarder around the caller's
 * listener. When the session is not a GenericEventSession object in this process, the Forwarder is
 * exported for call-backs and kept under its subscription. It is unexported on unsubscribe, or at
 * once when subscribing fails. subscribe and unsubscribe share the instance lock over that map.
 */
package com.caldazo.om.support.event;

import java.io.Serializable;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;

import com.caldazo.om.events.Event;
import com.caldazo.om.events.EventFilter;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.events.Subscription;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.EventSession;

/**
 * The client side of an event session. When the session is in another process, each subscribed
 * listener is exported for the session's call-backs and unexported when it unsubscribes.
 */
public class EventSessionProxy implements EventSession, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The GenericEventSession itself when made by its makeProxy in the same process, or an RMI
	 * stub once the proxy has been serialized.
	 */
	private final EventSessionRemote session;

	/** Exported call-backs by subscription; filled in the process that subscribes. */
	private transient Map<Subscription, Forwarder> exported;

	public EventSessionProxy(EventSessionRemote session) {
		this.session = session;
	}

	/**
	 * Answered without a remote call.
	 */
	public String getSessionType() {
		return "Event";
	}

	public String[] getFilterTypes() throws OMIllegalStateException {
		try {
			return session.getFilterTypes();
		} catch (RemoteException e) {
			throw unreachable(e);
		}
	}

	public EventFilter makeEventFilter(String filterType) throws OMIllegalArgumentException,
			OMIllegalStateException {
		try {
			return session.makeEventFilter(filterType);
		} catch (RemoteException e) {
			throw unreachable(e);
		}
	}

	public synchronized Subscription subscribe(EventFilter filter, EventListener listener)
			throws OMIllegalArgumentException, OMIllegalStateException {
		if (listener == null) {
			throw new OMIllegalArgumentException("A valid Listener must be supplied.");
		}
		Forwarder forwarder = new Forwarder(listener);
		// A local GenericEventSession calls the Forwarder directly, so no export is needed.
		boolean remote = !(session instanceof GenericEventSession);
		try {
			if (remote) {
				// Port 0 lets RMI pick an anonymous port.
				UnicastRemoteObject.exportObject(forwarder, 0);
			}
			Subscription subscription = session.subscribe(filter, forwarder);
			if (remote) {
				if (exported == null) {
					exported = new HashMap<Subscription, Forwarder>();
				}
				// The map is created lazily because the transient field is null after
				// deserialization.
				exported.put(subscription, forwarder);
			}
			return subscription;
		} catch (RemoteException e) {
			// Undoes the export so a failed subscribe leaves no exported call-back behind;
			// unexporting an object that was never exported is ignored.
			unexport(forwarder);
			throw unreachable(e);
		} catch (OMIllegalArgumentException e) {
			unexport(forwarder);
			throw e;
		}
	}

	public synchronized void unsubscribe(Subscription subscription) throws OMIllegalStateException {
		// Taken out before the remote call, so the finally unexports it even if the session cannot
		// be reached; an unknown subscription gives null and nothing to unexport.
		Forwarder forwarder = exported == null ? null : exported.remove(subscription);
		try {
			session.unsubscribe(subscription);
		} catch (RemoteException e) {
			throw unreachable(e);
		} finally {
			unexport(forwarder);
		}
	}

	private static void unexport(Forwarder forwarder) {
		if (forwarder != null) {
			try {
				// Force true ends the export even while a call-back is in progress.
				UnicastRemoteObject.unexportObject(forwarder, true);
			} catch (NoSuchObjectException e) {
				// not exported
			}
		}
	}

	private static OMIllegalStateException unreachable(RemoteException e) {
		return new OMIllegalStateException("The event session cannot be reached: " + e);
	}

	/** Hands the session's call-backs to the subscribed listener. */
	private static final class Forwarder implements RemoteEventListener {

		private final EventListener listener;

		Forwarder(EventListener listener) {
			this.listener = listener;
		}

		public void startPackage() {
			listener.startPackage();
		}

		public void event(Event event) throws RemoteException {
			listener.event(event);
		}

		public void endPackage() {
			listener.endPackage();
		}
	}
}
