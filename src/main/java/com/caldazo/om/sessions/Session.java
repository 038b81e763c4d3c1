package com.caldazo.om.sessions;

/**
 * A session of the object model: the client's view of one session type of an entity on a server.
 */
public interface Session {

	/**
	 * @return the session type, e.g. "Management" or "Event"
	 */
	String getSessionType();
}
