/*
 * Keeps this server's object-model sessions in a map keyed by bound name and mirrors each one in
 * the RMI registry. registerSession binds first and records the session locally only after the
 * bind succeeds. unregisterSession drops the local entry, then unbinds, then ends the RMI export.
 * NSBindingFactory.lookup consults find before the registry, so sessions of this server are
 * answered without a remote call. Every access to the map holds the instance lock.
 */
package com.caldazo.om.support.discovery;

import java.rmi.NoSuchObjectException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;

import com.caldazo.om.discovery.ServerDN;
import com.caldazo.om.discovery.SessionRegistry;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.sessions.Session;
import com.caldazo.om.sessions.SessionRemote;

/**
 * The object-model sessions hosted by this server. Registering binds a session in the registry
 * (see NSBindingFactory) under the server DN the session reports; the first registration creates
 * the registry when none answers.
 */
public class SessionRegistryImpl implements SessionRegistry {

	private static final SessionRegistryImpl INSTANCE = new SessionRegistryImpl();

	/** This server's sessions by bound name. */
	private final Map<String, SessionRemote> local = new HashMap<String, SessionRemote>();

	private SessionRegistryImpl() {
	}

	public static SessionRegistry getSessionRegistry() throws OMIllegalStateException {
		return INSTANCE;
	}

	/**
	 * Package-private so NSBindingFactory can reach find, which the public interface does not
	 * offer.
	 */
	static SessionRegistryImpl getInstance() {
		return INSTANCE;
	}

	/**
	 * @return this server's session of the bound name, or null
	 */
	synchronized SessionRemote find(String name) {
		return local.get(name);
	}

	public Session lookupSession(String entityType, String sessionType)
			throws ObjectNotFoundException, OMIllegalArgumentException {
		// The DN comes from system properties, while registration uses the DN the session reports,
		// so a session registered under another DN is not found here.
		String serverDN = ServerDN.getServerDN();
		if (entityType == null || sessionType == null || serverDN == null) {
			throw new OMIllegalArgumentException(
					"An entity type, session type and server DN must be supplied.");
		}
		// bindingName lower-cases the DN: entity "RESOURCES", type "Management" and DN "Node1"
		// give "om/RESOURCES/Management/node1".
		SessionRemote remote = find(NSBindingFactory.bindingName(entityType, sessionType, serverDN));
		if (remote == null) {
			throw new ObjectNotFoundException("This server (" + serverDN + ") has no "
					+ sessionType + " session of " + entityType + ".");
		}
		try {
			// Callers get a client-side proxy, and a failure to make it is reported as not found.
			return remote.makeProxy();
		} catch (RemoteException e) {
			throw new ObjectNotFoundException("The " + sessionType + " session of " + entityType
					+ " gives no proxy: " + e);
		}
	}

	public synchronized void registerSession(SessionRemote session)
			throws OMIllegalArgumentException, OMIllegalStateException {
		String name = nameOf(session);
		try {
			// registry(true) creates the registry in this process when none answers, and rebind
			// replaces any earlier binding of the same name.
			NSBindingFactory.getNSBindingFactory().registry(true).rebind(name, session);
		} catch (RemoteException e) {
			throw new OMIllegalStateException("Cannot bind the session " + name + ": " + e);
		}
		// Recorded only after a successful bind, so a failed bind leaves the map unchanged; the
		// same name registered twice keeps the later session.
		local.put(name, session);
	}

	/**
	 * Unbinds the session and ends its export.
	 */
	public synchronized void unregisterSession(SessionRemote session)
			throws OMIllegalStateException {
		String name;
		try {
			name = nameOf(session);
		} catch (OMIllegalArgumentException e) {
			// A null or unreachable session cannot be named, so there is nothing to remove and the
			// call returns quietly.
			return;
		}
		// Removed before the unbind, so this server stops finding the session even when the
		// registry cannot be reached.
		local.remove(name);
		try {
			NSBindingFactory.getNSBindingFactory().registry(false).unbind(name);
		} catch (NotBoundException e) {
			// already gone
		} catch (RemoteException e) {
			throw new OMIllegalStateException("Cannot unbind the session " + name + ": " + e);
		} finally {
			try {
				// Runs even when the unbind fails; force true ends the export although calls may
				// be in progress.
				UnicastRemoteObject.unexportObject(session, true);
			} catch (NoSuchObjectException e) {
				// not exported
			}
		}
	}

	/**
	 * Each of the three values is a remote call on the session, and any RemoteException among them
	 * becomes OMIllegalArgumentException.
	 */
	private static String nameOf(SessionRemote session) throws OMIllegalArgumentException {
		if (session == null) {
			throw new OMIllegalArgumentException("A valid Session must be supplied.");
		}
		try {
			return NSBindingFactory.bindingName(session.getEntity(), session.getSessionType(),
					session.getServerDN());
		} catch (RemoteException e) {
			throw new OMIllegalArgumentException("The session does not answer: " + e);
		}
	}
}
