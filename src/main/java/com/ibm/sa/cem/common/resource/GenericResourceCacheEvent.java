/*
 * Carries one cache change to listeners: whether a resource was added, updated or deleted, and the
 * cached value it concerns.
 */
package com.ibm.sa.cem.common.resource;

public class GenericResourceCacheEvent {

	public enum EventType {
		ADD, UPDATE, DELETE
	};
	
	private EventType type;
	private GenericResourceValue resourceValue;
	
	public GenericResourceCacheEvent(EventType type, GenericResourceValue resourceValue) {
		this.type = type;
		this.resourceValue = resourceValue;
	}
	
	public EventType getType() {
		return type;
	}
	
	public GenericResourceValue getResourceValue() {
		return resourceValue;
	}
}
