package com.ibm.sa.sqm.svc.service.spi.session;

import com.caldazo.service.OMException;
import com.caldazo.service.spi.session.SessionRemote;
import com.vallent.sqm.svc.service.spi.Service;

import java.rmi.RemoteException;

/**
 * Stand-in for the service-management product's remote session.
 */
public interface ServiceManagementRemote extends SessionRemote {

	Service[] searchForAllServices() throws RemoteException, OMException;
}
