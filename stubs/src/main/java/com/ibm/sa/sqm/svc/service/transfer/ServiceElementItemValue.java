package com.ibm.sa.sqm.svc.service.transfer;

import com.ibm.sa.sqm.svc.service.spi.transfer.ServiceIndicatorEx;
import com.vallent.sqm.svc.service.spi.ServiceElementItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the service-management product's element item value (one SVC_ITEM row and its
 * SVC_ITEM_RESOURCE rows).
 */
public class ServiceElementItemValue implements ServiceElementItem, Serializable {
	private static final long serialVersionUID = 1L;
	private final ServiceIndicatorEx indicator;
	private final List<ServiceResourceValue> resources = new ArrayList<ServiceResourceValue>();

	public ServiceElementItemValue(ServiceIndicatorEx indicator) {
		this.indicator = indicator;
	}

	public Object getServiceIndicator() {
		return indicator;
	}

	public Collection getServiceResources() {
		return resources;
	}

	public void addServiceResource(ServiceResourceValue resource) {
		resources.add(resource);
	}

	@Override
	public String toString() {
		return indicator + " on " + resources;
	}
}
