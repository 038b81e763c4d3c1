package com.ibm.sa.sqm.svc.service.spi.session;

import com.caldazo.service.OMException;
import com.caldazo.service.spi.session.SessionLocal;
import com.vallent.sqm.svc.service.spi.Service;

/**
 * Stand-in for the service-management product's local session (URN "sqm.service").
 */
public interface ServiceManagementLocal extends SessionLocal {

	/** Every defined service with its elements, indicators, resources and relations. */
	Service[] searchForAllServices() throws OMException;
}
