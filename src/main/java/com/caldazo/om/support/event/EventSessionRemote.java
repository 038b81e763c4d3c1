/*
 * Lists the remote calls that EventSessionProxy makes. Each one mirrors an EventSession method,
 * but takes a RemoteEventListener and throws RemoteException, which the proxy turns into
 * OMIllegalStateException.
 */
package com.caldazo.om.support.event;

import java.rmi.RemoteException;

import com.caldazo.om.events.EventFilter;
import com.caldazo.om.events.Subscription;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.sessions.SessionRemote;

/**
 * The server side of an event session.
 */
public interface EventSessionRemote extends SessionRemote {

	String[] getFilterTypes() throws RemoteException;

	EventFilter makeEventFilter(String filterType) throws RemoteException,
			OMIllegalArgumentException;

	/**
	 * The handle returned here is the one unsubscribe takes back.
	 */
	Subscription subscribe(EventFilter filter, RemoteEventListener listener)
			throws RemoteException, OMIllegalArgumentException;

	void unsubscribe(Subscription subscription) throws RemoteException;
}
