package com.caldazo.om.support.discovery;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.discovery.RemoteSessionFactory;
import com.caldazo.om.discovery.ServerDN;
import com.caldazo.om.discovery.SessionListener;
import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.discovery.SessionRegistry;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.sessions.Session;
import com.caldazo.om.sessions.SessionRemote;
import com.caldazo.om.support.discovery.event.EventSessionLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the Session Locator business interface. Allows the caller to retrieve the Session for a
 * supplied Entity Type, Session Type and Server Descriptor. The Session may be for any Entity and
 * any Server Descriptor.
 */
public class SessionLocatorImpl implements SessionLocator {

	// **************************** Member Variables *******************************

	/**
	 * The singleton instance of this class.
	 */
	protected static SessionLocator m_this = null;

	/**
	 * The singleton instance of the SessionRegistry Sessions registered for this Server.
	 */
	protected SessionRegistry sessionRegistry = null;

	/**
	 * This Server's Server Descriptor.
	 */
	protected String serverDN = null;

	/**
	 * The CTLogger for this class.
	 */

	protected CTLogger category = null;

	// **************************** Constructor ****************************************

	/**
	 * Creates a SessionLocatorImpl instance
	 * 
	 * @throws OMIllegalStateException
	 *             if not initialised properly
	 */

	protected SessionLocatorImpl() throws OMIllegalStateException {
		sessionRegistry = SessionRegistryImpl.getSessionRegistry();

		serverDN = ServerDN.getServerDN();

		// The logger must exist before the server DN check, which logs on failure.
		category = LoggingManager.getLogger(getClass());

		// A server with no DN cannot tell local sessions from remote ones, so construction fails
		// rather than handing out a locator.
		if (null == serverDN) {
			category.error(1);
			throw new OMIllegalStateException(
					"This Server has not been initialised with a valid Server DN.");
		}
	}

	/**
	 * Returns the SessionLocator for this server. There is one (and only one) SessionLocator for
	 * each server. The SessionLocator allows the caller to get the Session to a specific Entity
	 * instance.
	 * 
	 * @return The SessionLocator interface of the instance of the SessionLocator for this server.
	 * @exception OMIllegalStateException
	 *                Thrown when the server has not been properly initialised.
	 */

	public final static synchronized SessionLocator getSessionLocator()
			throws OMIllegalStateException {
		// The method already holds the class lock, so the instance is built at most once.
		if (m_this == null) {
			synchronized (SessionLocatorImpl.class) {
				if (m_this == null) {
					// If the constructor throws, m_this stays null and the next call tries again.
					m_this = new SessionLocatorImpl();
				}
			}
		}

		return m_this;
	}

	/**
	 * Retrieves and returns the Session for the specified Entity.
	 * <p>
	 * Event Session Types are delegated to the EventSessionLocator.
	 * <p>
	 * If the specified Session is in the local Server, the Session registered in this Server's
	 * SessionRegistry is returned.
	 * <p>
	 * If the specified Session is in a different Server: A Proxy to the Remote Session is created.
	 * 
	 * @param entityType
	 *            The Type of the Entity instance that you want to access.
	 * @param sessionType
	 *            The Type of the Session you want to access.
	 * @param serverDN
	 *            The Server Descriptor for the Server whose Session you want to access.
	 * @exception ObjectNotFoundException
	 *                Thrown when no Session exists for the specified Session and Server Descriptor.
	 * @exception OMIllegalStateException
	 *                Thrown when an Exception is received whilst trying to lookup the Session.
	 * @exception OMIllegalArgumentException
	 *                Thrown when an invalid Session Type, Entity Type or Server Descriptor is
	 *                supplied.
	 */

	public Session lookupSession(String entityType, String sessionType, String serverDN)
			throws ObjectNotFoundException, OMIllegalStateException,
			OMIllegalArgumentException {
		// Only null arguments are rejected; empty strings pass through to the lookup.
		if (null == entityType) {
			category.error(2);
			throw new OMIllegalArgumentException("A valid Entity Type must be supplied.");
		}
		if (null == sessionType) {
			category.error(3);
			throw new OMIllegalArgumentException("A valid Session Type must be supplied.");
		}
		if (null == serverDN) {
			category.error(4);
			throw new OMIllegalArgumentException("A valid Server DN must be supplied.");
		}

		// The guard avoids building the message string when debug4 is off.
		if (category.isDebug4On()) {
			category.debug4("Looking up '" + sessionType + "' session for entity '" + entityType
					+ "' and Server DN '" + serverDN + "'.");
		}

		// Event session types are routed before the local/remote split, so they never reach this
		// server's registry or a remote factory, whatever server DN is given.
		if (EventSessionLocator.isEventSession(sessionType)) {
			return EventSessionLocator.getInstance().lookupSession(entityType, sessionType,
					serverDN);
		}

		Session ret = null;
		SessionRemote sessionRemote = null;

		// Server DNs match case-insensitively. A match is served from this server's registry; any
		// other DN gets a remote proxy.
		if (serverDN.equalsIgnoreCase(this.serverDN)) { // Return a Local Version of the Entity
			ret = sessionRegistry.lookupSession(entityType, sessionType);
		} else { // Return a Remote Version of the Session
			try {
				// A new factory is created for every remote lookup; nothing is cached between
				// calls.
				RemoteSessionFactory factory = new RemoteSessionFactoryImpl();
				sessionRemote = factory.makeSession(entityType, sessionType,
						serverDN);
				// A RemoteException from making the session or its proxy is logged and rethrown as
				// OMIllegalStateException, with the cause's text in the message.
				ret = sessionRemote.makeProxy();
			} catch (java.rmi.RemoteException re) {
				category.error(re);
				category.error(5);
				throw new OMIllegalStateException("Failed to obtain a Session Proxy for the "
						+ entityType + " " + sessionType + " session: " + re);
			}
		}

		return ret;
	}

	/**
	 * Retrieves and returns the list of Sessions available for the specified Entity on each of the
	 * Server Descriptors associated with the Entity, followed by the Event Session of the Entity.
	 * The order in which the Sessions are returned is undefined.
	 * 
	 * @param entityType
	 *            The Type of the Entity whose Session you want to lookup.
	 * @return The list of available Sessions.
	 * @exception OMIllegalArgumentException
	 *                Thrown when an invalid Entity Type is supplied.
	 */

	public Session[] lookupSessions(String entityType) throws ObjectNotFoundException,
			OMIllegalStateException, OMIllegalArgumentException {
		if (null == entityType) {
			category.error(2);
			throw new OMIllegalArgumentException("A valid Entity Type must be supplied.");
		}

		// This entity type returns the search service root result directly, with no per-server
		// proxies and no Event session appended.
		if (entityType.equals("search-service-root")) {
			return NSBindingFactory.getNSBindingFactory().searchServiceRoot();
		}

		SessionRemote[] remoteSessions = NSBindingFactory.getNSBindingFactory().resolveSessions(
				entityType);

		List list = new ArrayList();

		// A session whose proxy cannot be made is skipped with a warning, so the result can be
		// shorter than the resolved list. The stack trace is only logged when debug4 is on.
		for (int z = 0; z < remoteSessions.length; z++) {
			// Reading the server DN here may itself fail. It only feeds a debug line, so any
			// exception is dropped and the loop carries on.
			try {
				if (category.isDebug2On()) {
					category.debug2("SessionLocatorImpl: Trying to resolve="
							+ ((remoteSessions[z]).getServerDN()));
				}
			} catch (Exception e) {
				// debug output only
			}
			try {

				list.add(remoteSessions[z].makeProxy());
			} catch (java.rmi.RemoteException re) {
				category.warn(6);
				if (category.isDebug4On()) {
					category.error(re);
				}
			}
		}

		// The entity's Event session on the "DEFAULT" server DN is always added last, so the
		// result has at least one element even when nothing resolved.
		Session eventSession = EventSessionLocator.getInstance().lookupSession(entityType,
				"Event", "DEFAULT");
		list.add(eventSession);

		// The array is sized exactly to the list, so toArray fills and returns it rather than
		// allocating another.
		Session[] sessionArray = new Session[list.size()];

		return (Session[]) list.toArray(sessionArray);
	}

	/**
	 * Retrieves and returns the list of Sessions of the specified Session Type available for the
	 * specified Entity on each of the Server Descriptors supporting this Session Type for the
	 * Entity. The order in which the Sessions are returned is undefined.
	 * 
	 * @param entityType
	 *            The Type of the Entity whose Session you want to lookup.
	 * @param sessionType
	 *            The Type of the Session you want to lookup.
	 * @return The list of available Sessions.
	 * @exception OMIllegalArgumentException
	 *                Thrown when an invalid Session Type or Entity Type is supplied.
	 */

	public Session[] lookupSessions(String entityType, String sessionType)
			throws ObjectNotFoundException, OMIllegalStateException,
			OMIllegalArgumentException {
		if (null == entityType) {
			category.error(2);
			throw new OMIllegalArgumentException("A valid Entity Type must be supplied.");
		}

		if (null == sessionType) {
			category.error(3);
			throw new OMIllegalArgumentException("A valid Session Type must be supplied.");
		}

		// Event session types are delegated whole, including the argument checks above.
		if (EventSessionLocator.isEventSession(sessionType)) {

			category.debug4("Requesting an Event Session Proxy for " + entityType);

			return EventSessionLocator.getInstance().lookupSessions(entityType, sessionType);
		}

		SessionRemote[] remoteSessions = NSBindingFactory.getNSBindingFactory()
		        .resolveSessions(entityType, sessionType);

		List list = new ArrayList();

		// As in the single-argument form, a failed proxy drops that server's session rather than
		// failing the whole lookup. No Event session is added here.
		for (int z = 0; z < remoteSessions.length; z++) {
			if (category.isDebug1On()) {
				try {
					category.debug1("SessionLocatorImpl: Trying to resolve="
							+ ((remoteSessions[z]).getServerDN()));
				} catch (Exception e) {
					// debug output only
				}
			}

			try {
				list.add(remoteSessions[z].makeProxy());
			} catch (java.rmi.RemoteException re) {
				category.warn(6);
				if (category.isDebug4On()) {
					category.error(re);
				}
			}
		}

		Session[] sessionArray = new Session[list.size()];
		return (Session[]) list.toArray(sessionArray);
	}

	/**
	 * Validates the arguments of a Session Listener registration for the specified Session. No
	 * Listener is actually registered.
	 * 
	 * @param session
	 *            The Session to register for.
	 * @param listener
	 *            The Listener to register.
	 * @exception OMIllegalArgumentException
	 *                Thrown when an invalid Session or Listener is supplied.
	 * @exception OMIllegalStateException
	 *                Declared by the SessionLocator interface.
	 */

	public void registerForSessionEvents(Session session, SessionListener listener)
			throws OMIllegalArgumentException, OMIllegalStateException {
		if (null == session) {
			category.error(2);
			throw new OMIllegalArgumentException("A valid Session must be supplied.");
		}

		if (null == listener) {
			category.error(7);
			throw new OMIllegalArgumentException("A valid Listener must be supplied.");
		}

		if (EventSessionLocator.isEventSession(session.getSessionType())) {
			return;
		}
	}

	/**
	 * Validates the arguments of a Session Listener unregistration for the specified Session. No
	 * Listener is actually unregistered.
	 * 
	 * @param session
	 *            The session to unregister for.
	 * @param listener
	 *            The Listener to unregister.
	 * @exception OMIllegalArgumentException
	 *                Thrown when an invalid Session or Listener is supplied.
	 * @exception OMIllegalStateException
	 *                Declared by the SessionLocator interface.
	 */

	public void unregisterFromSessionEvents(Session session, SessionListener listener)
			throws OMIllegalArgumentException, OMIllegalStateException {
		if (null == session) {
			category.error(2);
			throw new OMIllegalArgumentException("A valid Session must be supplied.");
		}

		if (null == listener) {
			category.error(7);
			throw new OMIllegalArgumentException("A valid Listener must be supplied.");
		}

		if (EventSessionLocator.isEventSession(session.getSessionType())) {
			return;
		}
	}
}
