package com.caldazo.om.sessions;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The server side of an object-model session, bound in the RMI registry by entity, session type
 * and server DN.
 */
public interface SessionRemote extends Remote {

	/**
	 * @return the entity type the session serves, e.g. "RESOURCES"
	 */
	String getEntity() throws RemoteException;

	/**
	 * @return the session type, e.g. "Management"
	 */
	String getSessionType() throws RemoteException;

	/**
	 * @return the descriptor of the server that hosts the session
	 */
	String getServerDN() throws RemoteException;

	/**
	 * @return a client-side session that forwards to this one
	 */
	Session makeProxy() throws RemoteException;
}
