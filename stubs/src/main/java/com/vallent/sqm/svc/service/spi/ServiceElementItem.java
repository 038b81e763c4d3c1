package com.vallent.sqm.svc.service.spi;

import java.util.Collection;

/**
 * Stand-in for the service-management product's element item: one indicator of a service
 * element and the resources it is measured on.
 */
public interface ServiceElementItem {

	/** The indicator, a {@link com.ibm.sa.sqm.svc.service.spi.transfer.ServiceIndicatorEx}. */
	Object getServiceIndicator();

	/** The resources, {@link com.ibm.sa.sqm.svc.service.transfer.ServiceResourceValue}s. */
	Collection getServiceResources();
}
