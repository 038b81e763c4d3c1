/*
 * Hosts one entity's Event session as an exported RMI object. Each subscription keeps a filter and
 * a listener under a numbered Id, in the order subscribed. subscribe, unsubscribe and the snapshot
 * taken by publish lock that map. publish delivers from the snapshot without the lock, so
 * listeners may subscribe or unsubscribe during delivery. A subscription gets a package only when
 * its filter passes at least one event.
 */
package com.caldazo.om.support.event;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.events.Event;
import com.caldazo.om.events.EventFilter;
import com.caldazo.om.events.Subscription;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.sessions.Session;

/**
 * The server side of the Event session of an entity. Its filter types are event types: the filter
 * of a type passes the events of that type. publish tells each subscription of the events its
 * filter passes, as one package; a subscriber that cannot be reached is dropped.
 */
public class GenericEventSession extends UnicastRemoteObject implements EventSessionRemote {

	private static final long serialVersionUID = 1L;

	private static final CTLogger logger = LoggingManager.getLogger(GenericEventSession.class);

	/**
	 * Shared by every instance, so subscription numbers are unique across all sessions in the
	 * process, starting at 1.
	 */
	private static final AtomicLong ids = new AtomicLong();

	private final String entity;

	private final String serverDN;

	private final String[] eventTypes;

	/**
	 * The insertion order of this LinkedHashMap is the order in which publish calls the
	 * subscribers; each value is {filter, listener}.
	 */
	private final Map<Subscription, Object[]> subscriptions = new LinkedHashMap<Subscription, Object[]>();

	public GenericEventSession(String entity, String serverDN, String[] eventTypes)
			throws RemoteException {
		// The UnicastRemoteObject constructor has already exported the object, which is why this
		// constructor throws RemoteException.
		this.entity = entity;
		this.serverDN = serverDN;
		// Copied, so later changes to the caller's array do not alter the filter types.
		this.eventTypes = eventTypes.clone();
	}

	public String getEntity() {
		return entity;
	}

	public String getSessionType() {
		return "Event";
	}

	public String getServerDN() {
		return serverDN;
	}

	public Session makeProxy() {
		return new EventSessionProxy(this);
	}

	public String[] getFilterTypes() {
		return eventTypes.clone();
	}

	public EventFilter makeEventFilter(String filterType) throws OMIllegalArgumentException {
		// Only types given at construction are accepted: with {"Create", "Update"}, "Delete" is
		// refused.
		if (!Arrays.asList(eventTypes).contains(filterType)) {
			throw new OMIllegalArgumentException("No event filter type '" + filterType + "'.");
		}
		return new TypeFilter(filterType);
	}

	public Subscription subscribe(EventFilter filter, RemoteEventListener listener)
			throws OMIllegalArgumentException {
		if (filter == null || listener == null) {
			throw new OMIllegalArgumentException("A filter and a listener must be supplied.");
		}
		Subscription subscription = new Id(ids.incrementAndGet());
		synchronized (subscriptions) {
			subscriptions.put(subscription, new Object[] { filter, listener });
		}
		return subscription;
	}

	public void unsubscribe(Subscription subscription) {
		synchronized (subscriptions) {
			subscriptions.remove(subscription);
		}
	}

	/**
	 * Tells every subscription of the events that pass its filter, in one package.
	 */
	public void publish(Event[] events) {
		List<Map.Entry<Subscription, Object[]>> copy;
		synchronized (subscriptions) {
			copy = new ArrayList<Map.Entry<Subscription, Object[]>>(subscriptions.entrySet());
		}
		// With events Create, Update, Create and a "Create" filter, that subscriber gets one
		// package of the two Create events, in their order.
		for (Map.Entry<Subscription, Object[]> entry : copy) {
			EventFilter filter = (EventFilter) entry.getValue()[0];
			RemoteEventListener listener = (RemoteEventListener) entry.getValue()[1];
			List<Event> passed = new ArrayList<Event>();
			for (Event event : events) {
				if (filter.accept(event)) {
					passed.add(event);
				}
			}
			if (passed.isEmpty()) {
				continue;
			}
			try {
				listener.startPackage();
				for (Event event : passed) {
					listener.event(event);
				}
				listener.endPackage();
			} catch (RemoteException e) {
				logger.error(e);
				// Any RemoteException, even in the middle of a package, ends delivery to this
				// subscriber and drops its subscription, while the rest of the subscribers are
				// still served.
				unsubscribe(entry.getKey());
			}
		}
	}

	/** Passes the events of one type. */
	private static final class TypeFilter implements EventFilter {

		private static final long serialVersionUID = 1L;

		private final String eventType;

		TypeFilter(String eventType) {
			this.eventType = eventType;
		}

		public boolean accept(Event event) {
			// A null event type never passes, since equals is called on the filter's own type.
			return eventType.equals(event.getEventType());
		}
	}

	/** A subscription, by number. */
	private static final class Id implements Subscription, Serializable {

		private static final long serialVersionUID = 1L;

		private final long id;

		Id(long id) {
			this.id = id;
		}

		@Override
		public boolean equals(Object o) {
			// Equality by number alone lets a deserialized copy of the handle match the key in the
			// map.
			return o instanceof Id && ((Id) o).id == id;
		}

		@Override
		public int hashCode() {
			return Long.hashCode(id);
		}
	}
}
