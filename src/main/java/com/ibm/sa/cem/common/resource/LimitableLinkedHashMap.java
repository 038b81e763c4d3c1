package com.ibm.sa.cem.common.resource;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A LinkedHashMap that is unbounded when built without arguments. Built with a capacity, it holds at
 * most that many entries and drops the eldest one (the least recently used one with access order)
 * when a put goes over it.
 */
public class LimitableLinkedHashMap<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = 1L;

	private final int capacity;

	public LimitableLinkedHashMap() {
		super();
		this.capacity = 0;
	}

	public LimitableLinkedHashMap(int capacity, float loadFactor, boolean accessOrder) {
		super(capacity, loadFactor, accessOrder);
		this.capacity = capacity;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		return capacity > 0 && size() > capacity;
	}
}
