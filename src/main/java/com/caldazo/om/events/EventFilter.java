package com.caldazo.om.events;

import java.io.Serializable;

/**
 * Selects the events a subscription is told of; made by EventSession.makeEventFilter.
 */
public interface EventFilter extends Serializable {

	/**
	 * @return true when the event passes the filter
	 */
	boolean accept(Event event);
}
