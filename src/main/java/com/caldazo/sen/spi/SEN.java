package com.caldazo.sen.spi;

import com.caldazo.sen.param.EventSourceId;
import com.caldazo.sen.param.EventType;
import com.caldazo.sen.param.SystemIdClass;

/**
 * An event of the notification service: where it comes from and when.
 */
public interface SEN {

    EventSourceId getEventSourceId();

    long getEventTime();

    EventType getEventType();

    String getSubSystemId();

    String getSystemId();

    SystemIdClass getSystemIdClass();

    int getTimezone();
}
