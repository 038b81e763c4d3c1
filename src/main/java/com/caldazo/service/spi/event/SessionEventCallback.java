package com.caldazo.service.spi.event;

/**
 * Receives the events of a session URN, see {@link com.caldazo.service.event.SessionEventRegistrar}.
 */
public interface SessionEventCallback {

    /** One event of the session, in the order the server published them. */
    void onEvent(SessionEvent event);

    /** The session's server can be reached (again). */
    void sessionUp();

    /** The session's server can no longer be reached. */
    void sessionDown();
}
