/*
 * Stand-in for the resource-management product (its resource types, resources and sessions),
 * which cannot be had here. See README, "Session discovery and the stand-in server".
 */
package com.caldazo.sm.rm.dom.type;

import java.io.Serializable;

/**
 * The key of a resource type. Two keys are equal when their numbers are; a key made with no
 * number (a custom type of a KPI table) is 0.
 */
public class ResourceTypeKey implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int id;

	public ResourceTypeKey() {
		this(0);
	}

	public ResourceTypeKey(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ResourceTypeKey && ((ResourceTypeKey) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
