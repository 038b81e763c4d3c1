package com.caldazo.om.discovery;

/**
 * A listener for the events of a session, given to SessionLocator.registerForSessionEvents.
 */
public interface SessionListener {
}
