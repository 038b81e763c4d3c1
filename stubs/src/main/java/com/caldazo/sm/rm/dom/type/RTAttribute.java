/*
 * Stand-in for the resource-management product (its resource types, resources and sessions),
 * which cannot be had here. See README, "Session discovery and the stand-in server".
 */
package com.caldazo.sm.rm.dom.type;

import java.io.Serializable;

/**
 * An attribute of a resource type: a column of its level tables and its java.sql.Types code.
 */
public class RTAttribute implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;

	private final int type;

	public RTAttribute(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}
}
