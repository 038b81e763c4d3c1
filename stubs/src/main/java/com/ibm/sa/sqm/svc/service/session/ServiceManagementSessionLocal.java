package com.ibm.sa.sqm.svc.service.session;

import com.caldazo.service.OMException;
import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.session.GenericSessionLocal;
import com.ibm.sa.sqm.svc.service.spi.session.ServiceManagementLocal;
import com.ibm.sa.sqm.svc.service.spi.session.ServiceManagementRemote;
import com.vallent.sqm.svc.service.spi.Service;

import java.rmi.RemoteException;

/**
 * Stand-in for the service-management product's session proxy: forwards to the remote session.
 */
public class ServiceManagementSessionLocal extends GenericSessionLocal implements ServiceManagementLocal {
	private static final long serialVersionUID = 1L;

	public ServiceManagementSessionLocal(ServiceManagementRemote remote) throws OMIllegalArgumentException {
		super(ServiceManagementSessionRemote.URN, remote);
	}

	public Service[] searchForAllServices() throws OMException {
		try {
			return ((ServiceManagementRemote) session).searchForAllServices();
		} catch (RemoteException e) {
			throw new OMException("Service management cannot be reached", e);
		}
	}
}
