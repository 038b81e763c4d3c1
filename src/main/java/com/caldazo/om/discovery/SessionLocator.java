/*
 * Declares how clients find object-model sessions: a single session by entity type, session type
 * and server DN, or every session of an entity, optionally narrowed to one session type. It also
 * attaches and detaches SessionListener objects on a session. Failures come as the object-model
 * exceptions, not as RemoteException.
 */
package com.caldazo.om.discovery;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.sessions.Session;

/**
 * Finds the sessions of an entity, on this server or on another one.
 */
public interface SessionLocator {

	Session lookupSession(String entityType, String sessionType, String serverDN)
			throws ObjectNotFoundException, OMIllegalStateException, OMIllegalArgumentException;

	Session[] lookupSessions(String entityType) throws ObjectNotFoundException,
			OMIllegalStateException, OMIllegalArgumentException;

	Session[] lookupSessions(String entityType, String sessionType)
			throws ObjectNotFoundException, OMIllegalStateException, OMIllegalArgumentException;

	void registerForSessionEvents(Session session, SessionListener listener)
			throws OMIllegalArgumentException, OMIllegalStateException;

	void unregisterFromSessionEvents(Session session, SessionListener listener)
			throws OMIllegalArgumentException, OMIllegalStateException;
}
