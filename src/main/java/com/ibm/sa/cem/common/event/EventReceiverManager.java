package com.ibm.sa.cem.common.event;

import com.caldazo.service.OMException;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * The manager of events. Used to track receiving events from the different
 * channels on which we listen for events.
 *
 * 
 */
public final class EventReceiverManager {

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------
    // Fields
    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    /**
     * The Topic Subscription.
     */
    private final Map eventSubscriptions;

    /**
     * The singleton instance of this class.
     */
    private static final EventReceiverManager instance = new EventReceiverManager();

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    /**
     * The constructor.
     */
    private EventReceiverManager() {
        // Initialize the Map
        this.eventSubscriptions = new HashMap();
    }

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------
    // API
    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    /**
     * Gets the Factory instance.
     *
     * @return The factory.
     */
    public static EventReceiverManager getInstance() {
        return instance;
    }

    /**
     * Register for events to be fired from a particular channel.
     * @param channelURN The channel on which we wish to receive events.
     * @param cb The callback by which to return incoming events.
     */
    public void register(final String channelURN, final EventCallback cb) throws OMException {

        final JMSEventTopicReceiver eventSubscription = getEventTopicReceiver(channelURN, true);

        eventSubscription.addCallback(cb);

    }

    /**
     * Unregister for events on a particular channel.
     * @param channelURN The channel on which to unregister.
     * @param cb The listener to remove.
     * @throws OMException Whether something goes wrong.
     */
    public void unregister(final String channelURN, final EventCallback cb) throws OMException {
        final JMSEventTopicReceiver eventSubscription = getEventTopicReceiver(channelURN, false);

        if (eventSubscription != null) {
            eventSubscription.removeCallback(cb);
        }
    }

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------
    // Helper Methods
    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    /**
     * Gets the receiver for the given channel.
     *
     * @param channelURN The channel of interest
     * @param addIfMissing Whether to create the receiver if none exists yet.
     * @return The event subscription.
     */
    private synchronized JMSEventTopicReceiver getEventTopicReceiver(final String channelURN, final boolean addIfMissing) {
        if (channelURN == null || channelURN.length() == 0) {
            throw new IllegalArgumentException("The channel URN is null or empty.");
        }
          
        JMSEventTopicReceiver eventSubscription = (JMSEventTopicReceiver)this.eventSubscriptions.get(channelURN);
        if (eventSubscription == null && addIfMissing) {
            eventSubscription = new JMSEventTopicReceiver(channelURN);
            this.eventSubscriptions.put(channelURN, eventSubscription);
        }

        return eventSubscription;
    }
}
