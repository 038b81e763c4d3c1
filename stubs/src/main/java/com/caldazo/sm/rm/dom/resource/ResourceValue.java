/*
 * Stand-in for the resource-management product (its resource types, resources and sessions),
 * which cannot be had here. See README, "Session discovery and the stand-in server".
 */
package com.caldazo.sm.rm.dom.resource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import com.caldazo.sm.rm.dom.resource.aliases.AliasContent;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;

/**
 * A resource: key, user label, description, aliases, the keys of its parents (the resources one
 * level up), its type and rollup level id. Equal values describe the same state of a resource.
 */
public class ResourceValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int resourceKey;

	private final String userLabel;

	private final String description;

	private final List<AliasContent> aliases;

	private final Integer[] parents;

	private final ResourceTypeKey resourceTypeKey;

	private final int rollupId;

	public ResourceValue(int resourceKey, String userLabel, String description,
			List<AliasContent> aliases, Integer[] parents, ResourceTypeKey resourceTypeKey,
			int rollupId) {
		this.resourceKey = resourceKey;
		this.userLabel = userLabel;
		this.description = description;
		this.aliases = new ArrayList<AliasContent>(aliases);
		this.parents = parents.clone();
		this.resourceTypeKey = resourceTypeKey;
		this.rollupId = rollupId;
	}

	public int getResourceKey() {
		return resourceKey;
	}

	public String getUserLabel() {
		return userLabel;
	}

	public String getDescription() {
		return description;
	}

	public List getAliases() {
		return aliases;
	}

	public Integer[] getParents() {
		return parents.clone();
	}

	public ResourceTypeKey getResourceTypeKey() {
		return resourceTypeKey;
	}

	public int getRollupId() {
		return rollupId;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ResourceValue)) {
			return false;
		}
		ResourceValue r = (ResourceValue) o;
		return resourceKey == r.resourceKey && rollupId == r.rollupId
				&& Objects.equals(userLabel, r.userLabel)
				&& Objects.equals(description, r.description) && aliases.equals(r.aliases)
				&& Arrays.equals(parents, r.parents)
				&& Objects.equals(resourceTypeKey, r.resourceTypeKey);
	}

	@Override
	public int hashCode() {
		return resourceKey;
	}
}
