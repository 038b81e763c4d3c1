package com.caldazo.om.support.event;

import java.rmi.Remote;
import java.rmi.RemoteException;

import com.caldazo.om.events.Event;

/**
 * The RMI side of an EventListener: what an event session calls back, in this or another process.
 */
public interface RemoteEventListener extends Remote {

	void startPackage() throws RemoteException;

	void event(Event event) throws RemoteException;

	void endPackage() throws RemoteException;
}
