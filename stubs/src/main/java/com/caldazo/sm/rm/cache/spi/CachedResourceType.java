/*
 * Stand-in for the resource-management product (its resource types, resources and sessions),
 * which cannot be had here. See README, "Session discovery and the stand-in server".
 */
package com.caldazo.sm.rm.cache.spi;

import com.caldazo.sm.rm.dom.type.RTAttribute;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;

/**
 * A resource type as the resource type cache holds it: name, key, rollup levels (index = level
 * number) and attributes.
 */
public class CachedResourceType {

	private final String name;

	private final ResourceTypeKey key;

	private final RollupLevel[] levels;

	private final RTAttribute[] attributes;

	/**
	 * The arguments after the attributes (description, alias table, parent type, properties,
	 * version and flags of a full type definition) are taken for the callers' sake; nothing here
	 * reads them.
	 */
	public CachedResourceType(String name, ResourceTypeKey key, String displayLabel,
			RollupLevel[] levels, RTAttribute[] attributes, String description, String aliasTable,
			String parentType, Object properties, int version, int flags) {
		this.name = name;
		this.key = key;
		this.levels = levels;
		this.attributes = attributes == null ? new RTAttribute[0] : attributes;
	}

	public String getName() {
		return name;
	}

	public ResourceTypeKey getKey() {
		return key;
	}

	public RollupLevel[] getLevels() {
		return levels;
	}

	/**
	 * @return true when the type has levels above its base
	 */
	public boolean isHierarchical() {
		return levels != null && levels.length > 1;
	}

	/**
	 * @return the attribute of that name (case ignored), or null
	 */
	public RTAttribute findAttribute(String attributeName) {
		for (RTAttribute attribute : attributes) {
			if (attribute.getName().equalsIgnoreCase(attributeName)) {
				return attribute;
			}
		}
		return null;
	}
}
