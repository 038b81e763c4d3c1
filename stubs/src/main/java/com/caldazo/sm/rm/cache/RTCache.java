/*
 * Stand-in for the resource-management product (its resource types, resources and sessions),
 * which cannot be had here. See README, "Session discovery and the stand-in server".
 */
package com.caldazo.sm.rm.cache;

import java.util.Collection;

import com.caldazo.om.exceptions.OMException;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;

/**
 * The process's shared resource type cache: null until init.
 */
public abstract class RTCache {

	private static RTCache instance;

	public static synchronized RTCache getInstance() {
		return instance;
	}

	/**
	 * Loads the shared cache, once.
	 */
	public static synchronized void init() throws OMException {
		if (instance == null) {
			instance = new RTCacheImpl();
		}
	}

	/**
	 * @return the type of that name, or null
	 */
	public abstract CachedResourceType getResourceType(String name);

	/**
	 * @return every type, in the order of the definition
	 */
	public abstract Collection<CachedResourceType> getResourceTypes();
}
