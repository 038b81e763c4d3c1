package com.caldazo.om.discovery;

import java.rmi.RemoteException;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.sessions.SessionRemote;

/**
 * Gives the server side of a session hosted by another server.
 */
public interface RemoteSessionFactory {

	/**
	 * @throws ObjectNotFoundException
	 *             when no such session is bound
	 * @throws RemoteException
	 *             when the registry cannot be reached
	 */
	SessionRemote makeSession(String entityType, String sessionType, String serverDN)
			throws RemoteException, ObjectNotFoundException, OMIllegalArgumentException;
}
