package com.caldazo.om.support.discovery;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.List;

import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.sessions.Session;
import com.caldazo.om.sessions.SessionRemote;
import com.caldazo.om.support.discovery.event.EventSessionLocator;
import com.caldazo.service.registrar.SessionRegistrar;

/**
 * The naming-service bindings of the object-model sessions of all servers. A session is bound in
 * the RMI registry of the session framework (SessionRegistrar) as
 * {@code om/<entity>/<session type>/<server DN in lower case>}; sessions of this server are
 * answered from SessionRegistryImpl without RMI.
 */
public class NSBindingFactory {

	private static final String PREFIX = "om/";

	private static final NSBindingFactory INSTANCE = new NSBindingFactory();

	public static NSBindingFactory getNSBindingFactory() {
		return INSTANCE;
	}

	/**
	 * @return the bound name of a session
	 */
	static String bindingName(String entityType, String sessionType, String serverDN) {
		return PREFIX + entityType + "/" + sessionType + "/" + serverDN.toLowerCase();
	}

	/**
	 * @return the registry of the session framework, created in this process when asked to
	 */
	Registry registry(boolean create) throws RemoteException {
		return SessionRegistrar.getSessionRegistrar().registry(create);
	}

	/**
	 * @return the server side of the named session, from this server or the registry
	 * @throws ObjectNotFoundException
	 *             when no session is bound under the name
	 */
	SessionRemote lookup(String entityType, String sessionType, String serverDN)
			throws RemoteException, ObjectNotFoundException {
		String name = bindingName(entityType, sessionType, serverDN);
		SessionRemote remote = SessionRegistryImpl.getInstance().find(name);
		if (remote != null) {
			return remote;
		}
		try {
			return (SessionRemote) registry(false).lookup(name);
		} catch (NotBoundException e) {
			throw new ObjectNotFoundException("No " + sessionType + " session of " + entityType
					+ " on server " + serverDN + ".");
		}
	}

	/**
	 * @return the sessions of the entity on every server, except its Event sessions
	 */
	public SessionRemote[] resolveSessions(String entityType) throws OMIllegalStateException {
		return resolve(entityType, null);
	}

	/**
	 * @return the sessions of the entity and session type on every server
	 */
	public SessionRemote[] resolveSessions(String entityType, String sessionType)
			throws OMIllegalStateException {
		return resolve(entityType, sessionType);
	}

	/**
	 * @return proxies of the sessions of the search service root on every server
	 */
	public Session[] searchServiceRoot() throws OMIllegalStateException {
		return proxies(resolve("search-service-root", null));
	}

	/**
	 * @return the proxies of the sessions, leaving out those of servers that went away
	 */
	public static Session[] proxies(SessionRemote[] remotes) {
		List<Session> list = new ArrayList<Session>();
		for (SessionRemote remote : remotes) {
			try {
				list.add(remote.makeProxy());
			} catch (RemoteException e) {
				// a server that went away is left out
			}
		}
		return list.toArray(new Session[list.size()]);
	}

	/**
	 * Sessions bound for the entity: of the given type, or of every type but Event when the type
	 * is null. Names unbound meanwhile are skipped.
	 */
	private SessionRemote[] resolve(String entityType, String sessionType)
			throws OMIllegalStateException {
		String prefix = PREFIX + entityType + "/";
		List<SessionRemote> list = new ArrayList<SessionRemote>();
		try {
			Registry registry = registry(false);
			for (String name : registry.list()) {
				int dn = name.lastIndexOf('/');
				if (!name.startsWith(prefix) || dn < prefix.length()) {
					continue;
				}
				String type = name.substring(prefix.length(), dn);
				boolean wanted = sessionType == null ? !EventSessionLocator.isEventSession(type)
						: type.equals(sessionType);
				if (wanted) {
					try {
						list.add((SessionRemote) registry.lookup(name));
					} catch (NotBoundException e) {
						// unbound since list()
					}
				}
			}
		} catch (RemoteException e) {
			throw new OMIllegalStateException("The session registry cannot be reached: " + e);
		}
		return list.toArray(new SessionRemote[list.size()]);
	}
}
