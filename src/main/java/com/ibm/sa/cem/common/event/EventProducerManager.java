package com.ibm.sa.cem.common.event;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 *
 * THe manager of events. Used to track sending events to the different
 * channels to which we send events.
 *
 * 
 */
public final class EventProducerManager {

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------
    // Fields
    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    /**
     * The singleton instance of this class.
     */
    private final static EventProducerManager instance = new EventProducerManager();


    /**
     * The map of channel managers.
     */
    private final Map eventChannelManagers;

    /**
     * The logger.
     */
    private static CTLogger log = LoggingManager.getLogger(EventProducerManager.class);

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    /**
     * The constructor.
     */
    private EventProducerManager() {
        // Initialize the Map
        this.eventChannelManagers = new HashMap();
    }

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------
    // API
    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    /**
     * Fire an event.
     * @param channelURN The channel on which to fire the event.
     * @param event The event to fire.
     * @throws OMException Whether something goes wrong.
     */
    public void fireEvent(String channelURN, AbstractEvent event) throws OMException {
        final JMSEventTopicSender channelManager = getEventTopicSender(channelURN);

        channelManager.onEvent(event);
    }

    /**
     * Gets the Factory instance.
     *
     * @return The factory.
     */
    public static EventProducerManager getInstance() {
        return instance;
    }

    /**
     * Initializes the Event producer.
     * @param channelURN The channel on which we wish to send events.
     *
     */
    public synchronized void initialize(final String channelURN)  {

        if (channelURN == null || channelURN.length() == 0) {
            throw new IllegalArgumentException("The channel URN is null or empty");
        }
                  
        JMSEventTopicSender channelManager = (JMSEventTopicSender)this.eventChannelManagers.get(channelURN);
        if (channelManager == null) {
            channelManager = new JMSEventTopicSender(channelURN);
            this.eventChannelManagers.put(channelURN, channelManager);
            if (log.isDebug1On()) {
                log.debug1("Successfully initialized topic sender:" + channelURN);
            }
        } else {
            if (log.isDebug1On()) {
                log.debug1("topic sender already initialized :" + channelURN);
            }
        }
    }

    /**
     * Shut down all the managers.
     *
     */
    public synchronized void shutdown() throws OMException {
        for (Iterator itr = this.eventChannelManagers.values().iterator(); itr.hasNext() ;) {
            final JMSEventTopicSender channelManager = (JMSEventTopicSender)itr.next();
            channelManager.shutdown();
        }
        this.eventChannelManagers.clear();
    }

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------
    // Helper Methods
    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    /**
     * Gets the manager for the appropriate channel, creating it if missing.
     * 
     * @param channelURN The channel of interest.
     * @return The topic sender for the channel.
     */
    private synchronized JMSEventTopicSender getEventTopicSender(final String channelURN) {
        if (channelURN == null || channelURN.length() == 0) {
            throw new IllegalArgumentException("The channel URN is null or empty");
        }
          
        JMSEventTopicSender channelManager = (JMSEventTopicSender)this.eventChannelManagers.get(channelURN);
        if (channelManager == null) {
            channelManager = new JMSEventTopicSender(channelURN);
            this.eventChannelManagers.put(channelURN, channelManager);
        }

        return channelManager;
    }
}
