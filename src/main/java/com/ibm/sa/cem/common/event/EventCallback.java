package com.ibm.sa.cem.common.event;

/**
 *
 * A listener for events that come from a JMS topic server.
 *
 *
 */
public interface EventCallback {

	/**
	 * Receive the callback from the JMS topic server.
	 * @param event The event to process.
	 */
	public void onEvent(AbstractEvent event);
    
}
