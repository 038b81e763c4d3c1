package com.caldazo.jms.registrar;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.HashMap;
import java.util.Map;

import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQTopic;

/**
 * Gives the JMS objects of a channel: one topic per channel URN, on the broker whose URL the
 * system property or the configuration entry service/cem/common names under
 * {@link #BROKER_URL_PROPERTY} (default tcp://localhost:61616).
 */
public final class JMSRegistrar {

    /** The key of the broker URL, as a system property or in service/cem/common. */
    public static final String BROKER_URL_PROPERTY = "com.caldazo.jms.broker.url";

    /** The broker URL when none is configured. */
    private static final String DEFAULT_BROKER_URL = "tcp://localhost:61616";

    private static final CTLogger LOGGER = LoggingManager.getLogger(JMSRegistrar.class);

    private static final JMSRegistrar INSTANCE = new JMSRegistrar();

    /** The connection factories by broker URL. */
    private final Map<String, TopicConnectionFactory> factories = new HashMap<String, TopicConnectionFactory>();

    private JMSRegistrar() {
    }

    public static JMSRegistrar getInstance() {
        return INSTANCE;
    }

    /**
     * @param urn the channel URN
     * @return the connection factory of the broker that carries the channel
     */
    public synchronized TopicConnectionFactory lookupTopicCF(final String urn) {
        final String url = brokerURL();
        TopicConnectionFactory factory = this.factories.get(url);
        if (factory == null) {
            factory = new ActiveMQConnectionFactory(url);
            this.factories.put(url, factory);
            LOGGER.debug1("JMS broker for " + urn + ": " + url);
        }
        return factory;
    }

    /**
     * @param urn the channel URN
     * @return the topic of the channel, named by its URN
     */
    public Topic lookupTopic(final String urn) {
        if (urn == null || urn.length() == 0) {
            throw new IllegalArgumentException("The channel URN is null or empty");
        }
        return new ActiveMQTopic(urn);
    }

    /** The configured broker URL. */
    private static String brokerURL() {
        String url = System.getProperty(BROKER_URL_PROPERTY);
        if (url == null) {
            try {
                url = ((URLPropertiesConfiguration) ConfigurationManagerFactory.getInstance()
                        .lookup("service/cem", "common")).getProperty(BROKER_URL_PROPERTY);
            } catch (final Exception e) {
                LOGGER.debug1("No JMS broker configured: " + e.getMessage());
            }
        }
        return url == null ? DEFAULT_BROKER_URL : url.trim();
    }
}
