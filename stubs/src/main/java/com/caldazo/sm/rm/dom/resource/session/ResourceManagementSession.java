/*
 * Stand-in for the resource-management product (its resource types, resources and sessions),
 * which cannot be had here. See README, "Session discovery and the stand-in server".
 */
package com.caldazo.sm.rm.dom.resource.session;

import java.rmi.RemoteException;

import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.sessions.Session;
import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.rm.om.common.ResourceIterator;

/**
 * The Management session of the entity RESOURCES: reads resources.
 */
public interface ResourceManagementSession extends Session {

	/**
	 * @return true while the session answers
	 */
	boolean ping();

	/**
	 * @param level
	 *            the rollup level name; null for level 0
	 * @return the resource of that user label, type and level, or null when there is none
	 * @throws OMException
	 *             for an unknown type or level, or when the session cannot be reached
	 */
	ResourceValue getResource(String userlabel, String type, String level) throws OMException;

	/**
	 * @return an iterator over the resources of the given levels, by key
	 */
	ResourceIterator getResources(RollupLevel[] levels) throws RemoteException, OMException;
}
