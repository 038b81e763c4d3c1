package com.ibm.sa.cem.common.event;

import com.caldazo.concurrent.Event;
import com.caldazo.concurrent.Queue;
import com.caldazo.jms.registrar.JMSRegistrar;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.OMIllegalStateException;

import javax.jms.BytesMessage;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

/**
 * Publishes events to a JMS topic.
 * 
 * <P>
 * Note : This class provides a batching mechanism that gathers up a configurable number
 * of Topic Events (500 by default) and sends them in one bytes message rather than
 * each Event being dispatched individually.
 * 
 */
final class JMSEventTopicSender implements ExceptionListener {

    // --------------------------------------------------------------------------
    // --------------------------------------------------------------------------
    // Fields
    // --------------------------------------------------------------------------
    // --------------------------------------------------------------------------

    /**
     * The logger for this class.
     */
    private final CTLogger logger = LoggingManager.getLogger(this.getClass());

    /** The sending thread. */
    private Thread thread;

    /** The queue of events waiting to be sent. */
    private volatile Queue queue;

    /** The event to destroy the sending thread. */
    private volatile Event threadDeathEvent;

    /** The event to handshake the thread death. */
    private volatile Event threadDeathHandshakeEvent;

    /** The connection to the broker. */
    private TopicConnection connection;

    /** The session to use. */
    private TopicSession session;

    /** The publisher of messages. */
    private TopicPublisher publisher;

    /** True while this Sender is running. */
    private volatile boolean running;
    
    private final String channelURN;

    // --------------------------------------------------------------------------
    // --------------------------------------------------------------------------
    // Constructor
    // --------------------------------------------------------------------------
    // --------------------------------------------------------------------------

    /**
     * Constructor used by the EventProducerManager.
     */
    protected JMSEventTopicSender(final String urn) {
        // Start the connection
    	this.channelURN = urn.trim().toLowerCase();
        this.connection = null;
        this.session = null;
        this.publisher = null;
        this.queue = null;
        this.threadDeathEvent = null;
        this.thread = null;
        this.running = false;
        try {
          final TopicConnectionFactory topicFactory = JMSRegistrar.getInstance().lookupTopicCF(channelURN);
            
          this.connection = topicFactory.createTopicConnection(); 
          this.connection.setExceptionListener(this);
            
          if (EventSettings.getInstance().isDupsAck(channelURN)) {
              this.session = this.connection
                      .createTopicSession(false, Session.DUPS_OK_ACKNOWLEDGE);
          } else {
              this.session = this.connection
                      .createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
          }
            
          final Topic topic = JMSRegistrar.getInstance().lookupTopic(channelURN);
            
          this.publisher = this.session.createPublisher(topic);
          this.connection.start();
            
          this.threadDeathEvent = new Event(false);
          this.threadDeathHandshakeEvent = new Event(false);
            this.thread = new _Thread();
            this.thread.start();
            this.running = true;
        } catch (final Exception e) {
            logger.error(9, e);
            if (this.connection != null) {
                try {
                    this.connection.close();
                } catch (JMSException ce) {
                    logger.error(ce);
                }
            }
            shutdown();
        }
    }

    // --------------------------------------------------------------------------
    // --------------------------------------------------------------------------
    // API
    // --------------------------------------------------------------------------
    // --------------------------------------------------------------------------

    /**
     * Queues the event for asynchronous dispatching to the broker.
     * 
     * @param event
     *            the event to be sent.
     */
    public void onEvent(final JMSSerializable event)
            throws OMIllegalArgumentException, OMIllegalStateException {
        
      if (event == null) {
            logger.error(11);
            throw new OMIllegalArgumentException("A valid Session Event Object must be supplied.");
        }
        if (this.queue == null || !this.running) {
            logger.error(12);
            throw new OMIllegalStateException("The JMS Event Topic Sender was not initialised correctly.");
        }
        this.queue.put(event);
    }

    /**
     * Shuts down the connection to the broker.
     * 
     */
    public synchronized void shutdown() {
        if (!running) {
            return;
        }
        this.running = false;
        this.threadDeathEvent.signal();
        if (!this.threadDeathHandshakeEvent.waitEvent(6000L)) {
            logger.warn(13);
        }

        if (this.connection != null) {
            try {
                // Try and close down the connection
                this.connection.stop();
            } catch (JMSException e) {
                logger.error(e);
            }
            try {
                // Release all connection resources
                this.connection.close();
            } catch (JMSException e) {
                logger.error(e);
            }
        }
        // Close off the session if open
        if (this.session != null) {
            try {
                this.session.close();
                this.session = null;
            } catch (JMSException e) {
                logger.error(e);
            }
        }
        // Close off the publisher if open
        if (this.publisher != null) {
            try {
                this.publisher.close();
                this.publisher = null;
            } catch (JMSException e) {
                logger.error(e);
            }
        }

        // and thats it!
        logger.debug1("Topic Event Client Callback stopped.");
    }

    // ----------------------------------------------------------------------------
    // ----------------------------------------------------------------------------
    // JMS Exception Listener implementation
    // ----------------------------------------------------------------------------
    // ----------------------------------------------------------------------------
    /*
     * (non-Javadoc)
     * 
     * @see javax.jms.ExceptionListener#onException(javax.jms.JMSException)
     *
     */
    public void onException(final JMSException e) {
        // The connection to the broker has gone down
        shutdown();
    }

    /**
     * The inner thread class.
     * 
     * 
     */
    private class _Thread extends Thread {

        // --------------------------------------------------------------------------
        // --------------------------------------------------------------------------
        // Fields
        // --------------------------------------------------------------------------
        // --------------------------------------------------------------------------

        /**
         * The timely sending of bundles.
         */
        private int batchTimeout;

        /**
         * The frequency of checking bundles.
         */
        private int batchCheck;

        /**
         * The target size of sending bundles.
         */
        private int batchPayload;

        /**
         * The estimated size of the queue.
         */
        private int batchAverageQueueSize;

        /**
         * In order to keep object creation to a minimum. The BytesMessage do not need to
         * be created for every single message. This seems a recommended practice to keep
         * an instance of the BytesMessage and clearBody() when required.
         */
        private BytesMessage dataBytesMsg;

        // --------------------------------------------------------------------------
        // --------------------------------------------------------------------------
        // Constructors
        // --------------------------------------------------------------------------
        // --------------------------------------------------------------------------

        /**
         * Constructor used to create the internal sending thread.
         * 
         */
        protected _Thread() {
            // Initialize fields
            this.batchTimeout = 500;
            this.batchCheck = 100;
            this.batchPayload = 500;
            this.batchAverageQueueSize = 500;
            this.dataBytesMsg = null;

            try {
                this.batchTimeout = EventSettings.getInstance().getBatchTimeout(channelURN);
                this.batchPayload = EventSettings.getInstance().getBatchPayload(channelURN);
                this.batchCheck = EventSettings.getInstance().getBatchCheck(channelURN);
                this.batchAverageQueueSize = EventSettings.getInstance()
                        .getBatchAverageQueueSize(channelURN);
                // Simple check to prevent poor resource defines
                if (this.batchCheck > this.batchTimeout) {
                    this.batchTimeout = 500;
                    this.batchCheck = 100;
                    this.batchPayload = 500;
                    this.batchAverageQueueSize = 500;
                }
            } catch (Exception ex) {
                // Log out a warning message, since we need to continue running..
                logger.warn(14, ex);
                this.batchTimeout = 500;
                this.batchCheck = 100;
                this.batchPayload = 500;
                this.batchAverageQueueSize = 500;
            }
            setDaemon(true);
            JMSEventTopicSender.this.queue = new Queue(this.batchAverageQueueSize);
        }

        // --------------------------------------------------------------------------
        // --------------------------------------------------------------------------
        // Thread run() implementation
        // --------------------------------------------------------------------------
        // --------------------------------------------------------------------------
        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Runnable#run()
         * 
         */
        public void run() {
            int batchTimeoutExceeded = 0;
            while (!threadDeathEvent.waitEvent(this.batchCheck)) {
                // Check if the queue can be pushed to the broker
                batchTimeoutExceeded += this.batchCheck;
                int queueSize = queue.size();
                if (queueSize == 0) {
                    continue;
                }

                // Check if we have surpassed the value of the longest time we should
                // allow the Messages to remain in our Queue
                // Or have collected enough Events in our Queue to reach the Payload
                // Size.
                if (!(((batchTimeoutExceeded >= this.batchTimeout) || (queueSize >= this.batchPayload)) && (queueSize > 0))) {
                    continue;
                }
                // --------------------------------------------------------------------------
                // Take the queued events off in batches of at most 'batchPayload'
                // and send each batch off to the Broker
                while (queueSize > 0) {
                    int batchObjectSize = 0;
                    if (queueSize >= this.batchPayload) {
                        batchObjectSize = this.batchPayload;
                        queueSize -= this.batchPayload;
                    } else {
                        batchObjectSize = queueSize;
                        queueSize = 0;
                    }

                    // Construct our event array called batchObjects
                    Object[] batchObjects = new Object[batchObjectSize];
                    for (int i = 0; i < batchObjectSize; i++) {
                        batchObjects[i] = queue.get();
                    }
                    dispatchBatch(batchObjects);
                }
                batchTimeoutExceeded = 0;
            }
            // Notify shutdown() that the thread has finished
            threadDeathHandshakeEvent.signal();
        }

        private void dispatchBatch(final Object[] messages) {

            try {
                // Construct a BytesMessage to send to the Broker
                Message msg = null;
                msg = createMsg(messages);
                publisher.publish(msg);
            } catch (final JMSException jmsE) {
                logger.error(16, jmsE);
            }
        }

        /**
         * Constructs a BytesMessage object for serialising.
         * 
         * @param messages
         *            event array to be Serilaised
         * @return BytesMessage object from messages that to be encapsualted
         */
        private Message createMsg(final Object[] messages) throws JMSException {
            // Create the reusable message if necessary and clear it
            if (this.dataBytesMsg == null) {
                this.dataBytesMsg = session.createBytesMessage();
            }
            this.dataBytesMsg.clearBody();

            this.dataBytesMsg.writeInt(messages.length);

            for (int i = 0; i < messages.length; i++) {
              
          	  this.dataBytesMsg.writeUTF(messages[i].getClass().getName());

              JMSSerializable jmsSerializable = (JMSSerializable)messages[i];
                jmsSerializable.toBytesMessage(this.dataBytesMsg);
            }
            return this.dataBytesMsg;
        }

    }
}
