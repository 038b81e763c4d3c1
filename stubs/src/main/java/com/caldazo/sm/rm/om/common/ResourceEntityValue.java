/*
 * Stand-in for the resource-management product (its resource types, resources and sessions),
 * which cannot be had here. See README, "Session discovery and the stand-in server".
 */
package com.caldazo.sm.rm.om.common;

import java.io.Serializable;

import com.caldazo.sm.rm.dom.resource.ResourceValue;

/**
 * The entity value of a resource event: the resource as it is after the change (before it, for a
 * Delete).
 */
public class ResourceEntityValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private final ResourceValue resource;

	public ResourceEntityValue(ResourceValue resource) {
		this.resource = resource;
	}

	public Object getResource() {
		return resource;
	}
}
