package com.caldazo.om.discovery;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.sessions.Session;
import com.caldazo.om.sessions.SessionRemote;

/**
 * The sessions this server hosts. A registered session is bound in the RMI registry under its
 * entity, session type and server DN, so that other servers find it.
 */
public interface SessionRegistry {

	/**
	 * @return this server's session of the entity and type
	 * @throws ObjectNotFoundException
	 *             when this server hosts no such session
	 */
	Session lookupSession(String entityType, String sessionType) throws ObjectNotFoundException,
			OMIllegalArgumentException;

	/**
	 * Registers a session of this server and binds it in the RMI registry.
	 */
	void registerSession(SessionRemote session) throws OMIllegalArgumentException,
			OMIllegalStateException;

	/**
	 * Removes a session of this server and unbinds it.
	 */
	void unregisterSession(SessionRemote session) throws OMIllegalStateException;
}
