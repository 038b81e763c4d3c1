package com.caldazo.om.support.discovery.event;

import java.rmi.RemoteException;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.sessions.Session;
import com.caldazo.om.support.discovery.NSBindingFactory;
import com.caldazo.om.support.discovery.RemoteSessionFactoryImpl;

/**
 * Finds the Event sessions of entities. An Event session is bound like any other session (usually
 * on the server DN "DEFAULT"), whichever server hosts it, so it is always reached through its
 * binding.
 */
public class EventSessionLocator {

	public static final String EVENT = "Event";

	private static final EventSessionLocator INSTANCE = new EventSessionLocator();

	public static boolean isEventSession(String sessionType) {
		return EVENT.equals(sessionType);
	}

	public static EventSessionLocator getInstance() {
		return INSTANCE;
	}

	public Session lookupSession(String entityType, String sessionType, String serverDN)
			throws ObjectNotFoundException, OMIllegalStateException, OMIllegalArgumentException {
		try {
			return new RemoteSessionFactoryImpl().makeSession(entityType, sessionType, serverDN)
					.makeProxy();
		} catch (RemoteException e) {
			throw new OMIllegalStateException("Failed to obtain the " + sessionType
					+ " session of " + entityType + ": " + e);
		}
	}

	public Session[] lookupSessions(String entityType, String sessionType)
			throws OMIllegalStateException {
		return NSBindingFactory.proxies(NSBindingFactory.getNSBindingFactory().resolveSessions(
				entityType, sessionType));
	}
}
