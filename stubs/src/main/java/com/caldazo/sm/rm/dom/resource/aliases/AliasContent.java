/*
 * Stand-in for the resource-management product (its resource types, resources and sessions),
 * which cannot be had here. See README, "Session discovery and the stand-in server".
 */
package com.caldazo.sm.rm.dom.resource.aliases;

import java.io.Serializable;

/**
 * One alias of a resource.
 */
public class AliasContent implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String resourceAlias;

	public AliasContent(String resourceAlias) {
		this.resourceAlias = resourceAlias;
	}

	public String getResourceAlias() {
		return resourceAlias;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof AliasContent && resourceAlias.equals(((AliasContent) o).resourceAlias);
	}

	@Override
	public int hashCode() {
		return resourceAlias.hashCode();
	}
}
