/*
 * Checks that all three names are given, then hands the lookup to NSBindingFactory, which answers
 * from this server's SessionRegistryImpl before it asks the RMI registry.
 */
package com.caldazo.om.support.discovery;

import java.rmi.RemoteException;

import com.caldazo.om.discovery.RemoteSessionFactory;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.sessions.SessionRemote;

/**
 * Finds the server side of a session of another server through its binding.
 */
public class RemoteSessionFactoryImpl implements RemoteSessionFactory {

	public RemoteSessionFactoryImpl() {
	}

	public SessionRemote makeSession(String entityType, String sessionType, String serverDN)
			throws RemoteException, ObjectNotFoundException, OMIllegalArgumentException {
		// A null server DN would make bindingName throw NullPointerException on toLowerCase, and a
		// null entity or type would be spelled "null" in the name.
		if (entityType == null || sessionType == null || serverDN == null) {
			throw new OMIllegalArgumentException(
					"An entity type, session type and server DN must be supplied.");
		}
		// An unbound name arrives as ObjectNotFoundException, and an unreachable registry as
		// RemoteException.
		return NSBindingFactory.getNSBindingFactory().lookup(entityType, sessionType, serverDN);
	}
}
