/*
 * Stand-in for the resource-management product (its resource types, resources and sessions),
 * which cannot be had here. See README, "Session discovery and the stand-in server".
 */
package com.caldazo.sm.rm.dom.resource.session;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Arrays;

import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.rm.om.common.ResourceIterator;

/**
 * The client side of the RESOURCES Management session. getResources fetches the resources of the
 * levels at once and the iterator pages through them.
 */
public class ResourceManagementSessionProxy implements ResourceManagementSession, Serializable {

	private static final long serialVersionUID = 1L;

	private final ResourceManagementSessionRemote session;

	public ResourceManagementSessionProxy(ResourceManagementSessionRemote session) {
		this.session = session;
	}

	public String getSessionType() {
		return ResourceManagementServer.MANAGEMENT;
	}

	public boolean ping() {
		try {
			session.ping();
			return true;
		} catch (RemoteException e) {
			return false;
		}
	}

	public ResourceValue getResource(String userlabel, String type, String level)
			throws OMException {
		try {
			return session.getResource(userlabel, type, level);
		} catch (RemoteException e) {
			throw new OMIllegalStateException("The resource session cannot be reached: " + e);
		}
	}

	public ResourceIterator getResources(RollupLevel[] levels) throws RemoteException,
			OMException {
		final ResourceValue[] all = session.getResources(levels);
		return new ResourceIterator() {

			private int next = 0;

			public synchronized ResourceValue[] getNext(int count) {
				int end = Math.min(all.length, next + Math.max(count, 0));
				ResourceValue[] page = Arrays.copyOfRange(all, next, end);
				next = end;
				return page;
			}

			public synchronized void release() {
				next = all.length;
			}
		};
	}
}
