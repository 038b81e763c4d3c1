package com.ibm.sa.sqm.svc.service.transfer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the service-management product's service element value (one SVC_ELEMENT row and
 * its items).
 */
public class ServiceElementValue implements Serializable {
	private static final long serialVersionUID = 1L;
	private final long id;
	private final String name;
	private final String description;
	private final List<ServiceElementItemValue> items = new ArrayList<ServiceElementItemValue>();

	public ServiceElementValue(long id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public List getServiceElementItems() {
		return items;
	}

	public void addServiceElementItem(ServiceElementItemValue item) {
		items.add(item);
	}

	@Override
	public String toString() {
		return id + " " + name + " (" + description + ") " + items;
	}
}
