/*
 * Stand-in for the resource-management product (its resource types, resources and sessions),
 * which cannot be had here. See README, "Session discovery and the stand-in server".
 */
package com.caldazo.sm.rm.dom.resource.session;

import java.rmi.RemoteException;

import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.sessions.SessionRemote;
import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;

/**
 * The server side of the RESOURCES Management session.
 */
public interface ResourceManagementSessionRemote extends SessionRemote {

	void ping() throws RemoteException;

	ResourceValue getResource(String userlabel, String type, String level) throws RemoteException,
			OMException;

	ResourceValue[] getResources(RollupLevel[] levels) throws RemoteException, OMException;
}
