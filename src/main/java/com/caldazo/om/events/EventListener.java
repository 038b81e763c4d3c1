package com.caldazo.om.events;

import java.rmi.RemoteException;

/**
 * Receives the events of a subscription. The events of one change come as a package: startPackage,
 * then each event, then endPackage.
 */
public interface EventListener {

	void event(Event event) throws RemoteException;

	void startPackage();

	void endPackage();
}
