package com.caldazo.om.sessions;

import com.caldazo.om.events.EventFilter;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.events.Subscription;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

/**
 * The event session of an entity: listeners subscribe with a filter and are told of the events
 * that pass it.
 */
public interface EventSession extends Session {

	/**
	 * @return the filter types this session offers, each a name for makeEventFilter
	 */
	String[] getFilterTypes() throws OMIllegalStateException;

	/**
	 * @return the filter of the given type
	 * @throws OMIllegalArgumentException
	 *             for a type that getFilterTypes does not list
	 */
	EventFilter makeEventFilter(String filterType) throws OMIllegalArgumentException,
			OMIllegalStateException;

	/**
	 * Tells the listener of every later event that passes the filter.
	 */
	Subscription subscribe(EventFilter filter, EventListener listener)
			throws OMIllegalArgumentException, OMIllegalStateException;

	/**
	 * Ends a subscription; an unknown one is ignored.
	 */
	void unsubscribe(Subscription subscription) throws OMIllegalStateException;
}
