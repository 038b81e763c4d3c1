package com.ibm.sa.sqm.svc.service.transfer;

import java.io.Serializable;

/**
 * Stand-in for the service-management product's resource reference: a resource of the
 * resource-management stand-in by type, rollup level (null = the type's first level) and label.
 */
public class ServiceResourceValue implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String resourceType;
	private final String resourceLevel;
	private final String resourceName;

	public ServiceResourceValue(String resourceType, String resourceLevel, String resourceName) {
		this.resourceType = resourceType;
		this.resourceLevel = resourceLevel;
		this.resourceName = resourceName;
	}

	public Object getResourceType() {
		return resourceType;
	}

	public String getResourceLevel() {
		return resourceLevel;
	}

	public String getResourceName() {
		return resourceName;
	}

	@Override
	public String toString() {
		return resourceType + "/" + resourceLevel + "/" + resourceName;
	}
}
