package com.caldazo.om.events;

import java.io.Serializable;

/**
 * The handle of one subscription of an event session, given back to unsubscribe.
 */
public interface Subscription extends Serializable {
}
