package com.caldazo.om.events;

/**
 * An event of an event session: what happened ("Create", "Update", "Delete") to which entity.
 */
public interface Event {

	/**
	 * @return the value of the entity the event is about
	 */
	Object getEntityValue();

	/**
	 * @return the event type, e.g. "Create"
	 */
	String getEventType();
}
