/*
 * Stand-in for the resource-management product (its resource types, resources and sessions),
 * which cannot be had here. See README, "Session discovery and the stand-in server".
 */
package com.caldazo.sm.rm.om.common;

import java.rmi.RemoteException;

import com.caldazo.sm.rm.dom.resource.ResourceValue;

/**
 * Pages through the resources of a query.
 */
public interface ResourceIterator {

	/**
	 * @return up to count further resources; an empty array at the end
	 */
	ResourceValue[] getNext(int count) throws RemoteException;

	/**
	 * Frees the iterator; getNext answers nothing afterwards.
	 */
	void release() throws RemoteException;
}
