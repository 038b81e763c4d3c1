package com.caldazo.om.support.event;

import java.io.Serializable;

import com.caldazo.om.events.Event;

/**
 * An event of a GenericEventSession: an event type and the value of the entity concerned.
 */
public class GenericEvent implements Event, Serializable {

	private static final long serialVersionUID = 1L;

	private final String eventType;

	private final Object entityValue;

	public GenericEvent(String eventType, Object entityValue) {
		this.eventType = eventType;
		this.entityValue = entityValue;
	}

	public String getEventType() {
		return eventType;
	}

	public Object getEntityValue() {
		return entityValue;
	}
}
