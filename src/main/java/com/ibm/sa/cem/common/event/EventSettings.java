package com.ibm.sa.cem.common.event;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.Properties;

/**
 *
 * A small class describing all of the various event settings.
 *
 */
final class EventSettings {

    // --------------------------------------------------------------------------
    // --------------------------------------------------------------------------
    // Constants
    // --------------------------------------------------------------------------
    // --------------------------------------------------------------------------


    /**
     * The property describing the timeout of an event message.
     */
    private static final String BATCH_TIMEOUT_PROPERTY =
        "com.ibm.cem.common.event.batch.timeout";

    /**
     * The property describing the checking interval of an event message.
     */
    private static final String BATCH_CHECK_PROPERTY =
        "com.ibm.cem.common.event.batch.check";

    /**
     * The property describing the maximum sending queue size.
     */
    private static final String BATCH_QUEUESIZE_PROPERTY =
        "com.ibm.cem.common.event.batch.queuesize";

    /**
     * The property describing the maximim size of the msg payload.
     */
    private static final String BATCH_PAYLOAD_PROPERTY =
        "com.ibm.cem.common.event.batch.payload";


    /**
     * The whether or not the system should do Duplicate acknowledgment.
     */
    private static final String DUPSACK_PROPERTY =
        "com.ibm.cem.common.event.jms.dupsack";

    // --------------------------------------------------------------------------
    // --------------------------------------------------------------------------
    // Fields
    // --------------------------------------------------------------------------
    // --------------------------------------------------------------------------

    /** The singleton instance of this class. */
    private static EventSettings instance = null;

    /** The logger instance. */
    private static CTLogger logger = LoggingManager.getLogger(EventSettings.class);

    /** The loaded properties. */
    private Properties properties;

    /**
     * The name of the directory holding the event configuration.
     */
    private static final String EVENT_DIRECTORY = "service/cem";

    /**
     * The name of the file holding the event configuration.
     */
    private static final String EVENT_FILE = "common";

    // --------------------------------------------------------------------------
    // --------------------------------------------------------------------------
    // Constructor
    // --------------------------------------------------------------------------
    // --------------------------------------------------------------------------

    /**
     * The constructor.
     */
    private EventSettings() {
        // Load the properties from file
        try {
            final ConfigurationManager cm = ConfigurationManagerFactory.getInstance();
            final URLPropertiesConfiguration cnf = (URLPropertiesConfiguration)
                cm.lookup(EVENT_DIRECTORY, EVENT_FILE);
            properties = cnf.getProperties();
        } catch (Exception e) {
            logger.error(1, e);
            properties = new Properties();
        }
    }

    /**
     * Get the singleton instance of this class.
     *
     * @return The settings.
     */
    protected static synchronized EventSettings getInstance() {
        if (instance == null) {
            instance = new EventSettings();
        }
        return instance;
    }

    /**
     * Gets whether or not we should do duplicate acknowledgements.
     * @param channelURN 
     * @return Returns whether or not we should do duplicate acknowledgements.
     */
    protected boolean isDupsAck(final String channelURN) {
        return Boolean.valueOf(properties.getProperty(DUPSACK_PROPERTY + "." + channelURN,
                properties.getProperty(DUPSACK_PROPERTY, "false"))).booleanValue();
    }

    /**
     * Gets the timeout for event messages.
     * @param channelURN 
     * @return Returns the timeout on event messages in the batching queue.
     */
    protected int getBatchTimeout(final String channelURN) {
        return Integer.valueOf(properties.getProperty(BATCH_TIMEOUT_PROPERTY + "." + channelURN,
                properties.getProperty(BATCH_TIMEOUT_PROPERTY,"500"))).intValue();
    }

    /**
     * Gets the payload size for batching.
     * @param channelURN
     * @return Returns the maximum number of events in one batch.
     */
    protected int getBatchPayload(final String channelURN) {
        return Integer.valueOf(properties.getProperty(BATCH_PAYLOAD_PROPERTY + "." + channelURN,
                properties.getProperty(BATCH_PAYLOAD_PROPERTY, "500"))).intValue();
    }

    /**
     * Gets the checking interval for batching.
     * @param channelURN
     * @return Returns the interval at which the batching queue is checked.
     */
    protected int getBatchCheck(final String channelURN) {
        return Integer.valueOf(properties.getProperty(BATCH_CHECK_PROPERTY + "." + channelURN,
                properties.getProperty(BATCH_CHECK_PROPERTY, "100"))).intValue();
    }


    /**
     * Gets the average size of the batching queue.
     * @param channelURN
     * @return Returns the average size of the batching queue.
     */
    protected int getBatchAverageQueueSize(final String channelURN) {
        return Integer.valueOf(properties.getProperty(
                BATCH_QUEUESIZE_PROPERTY  + "." + channelURN,
                properties.getProperty(BATCH_QUEUESIZE_PROPERTY, "500"))).intValue();
    }
}
