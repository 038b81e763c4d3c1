package com.caldazo.om.support.discovery.event;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.sessions.Session;
import com.caldazo.om.sessions.SessionRemote;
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
		List<Session> list = new ArrayList<Session>();
		for (SessionRemote remote : NSBindingFactory.getNSBindingFactory().resolveSessions(
				entityType, sessionType)) {
			try {
				list.add(remote.makeProxy());
			} catch (RemoteException e) {
				// a server that went away is left out
			}
		}
		return list.toArray(new Session[list.size()]);
	}
}
