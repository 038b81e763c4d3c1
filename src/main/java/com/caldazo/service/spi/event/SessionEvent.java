package com.caldazo.service.spi.event;

import java.io.Serializable;

/**
 * An event that a session's server publishes to the processes registered for its URN. The type
 * is 1 for a create, 2 for an update and 3 for a delete; subclasses carry the changed value.
 */
public class SessionEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int CREATE = 1;

    public static final int UPDATE = 2;

    public static final int DELETE = 3;

    private final int eventType;

    public SessionEvent(final int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[type=" + eventType + "]";
    }
}
