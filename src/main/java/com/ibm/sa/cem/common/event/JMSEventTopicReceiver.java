package com.ibm.sa.cem.common.event;

import com.caldazo.jms.registrar.JMSRegistrar;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.jms.BytesMessage;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

/**
 * Subscribes to a JMS topic and passes the received events on to the
 * registered callbacks.
 */
final class JMSEventTopicReceiver implements MessageListener, ExceptionListener {
    
    //------------------------------------------------------------------------------
    // Fields
    //------------------------------------------------------------------------------
  private final CTLogger logger = LoggingManager.getLogger(this.getClass());

    /**
     * The channel URN in which we view events.
     */
    protected final String channelURN;
    
    /**
     * The callbacks that this subscription has created.
     */
    private final List callbacks = Collections.synchronizedList(new ArrayList());
    
    
    //Topic connections
    private TopicConnection connection = null;
    private TopicSession session = null;
    private TopicSubscriber subscriber = null;

    //------------------------------------------------------------------------------
    // Constructor
    //------------------------------------------------------------------------------
    
    /**
     * The constructor.
     */
    protected JMSEventTopicReceiver(final String channelURN) {

        super();
        if (channelURN == null || channelURN.length() == 0) {
            throw new IllegalArgumentException("The channel URN is null or empty.");
        }
        this.channelURN = channelURN.trim().toLowerCase();
    }

    //------------------------------------------------------------------------------
    // Callback management
    //------------------------------------------------------------------------------


    /**
     * Add a callback to this channel.
     * @param cb The callback to add.
     * @throws OMException Whether something goes wrong.
     */
    protected synchronized void addCallback(final EventCallback cb) throws OMException {

        if (cb == null) {
            throw new OMException("An Invalid Callback was passed.");
        }
        
        if (this.callbacks.size() == 0) {
          if (logger.isDebug1On()) {
            logger.debug1("Starting the callback connection.");
          }
            start();
        }
        
        if (!this.callbacks.contains(cb)) {
            this.callbacks.add(cb);
        }
    }

    /**
     * Removes a callback from this channel.
     * @param cb The callback to remove.
     * @throws OMException Whether something goes wrong.
     */    
    protected synchronized void removeCallback(final EventCallback cb) throws OMException {
        
        if (cb == null) {
            throw new OMException("An Invalid Callback was passed.");
        }
         
        this.callbacks.remove(cb);
        if (this.callbacks.size() == 0) {
            //This was the last registered call back.
            //Remove the callback listener.
          logger.debug1("Stopping the callback connection.");
            stop();
        }
    }

    //------------------------------------------------------------------------------
    // Implementation
    //------------------------------------------------------------------------------
    
    /**
     * Start the callback
     * @throws OMException Whether something goes wrong.
     */
    private void start() throws OMException{
      
      try {      
        TopicConnectionFactory topicFactory = JMSRegistrar.getInstance().lookupTopicCF(this.channelURN);
            
        this.connection = topicFactory.createTopicConnection();
         
        if (EventSettings.getInstance().isDupsAck(channelURN)) {
            this.session = this.connection.createTopicSession(false, Session.DUPS_OK_ACKNOWLEDGE);
        } else {
            this.session = this.connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
        }
            
        final Topic topic = JMSRegistrar.getInstance().lookupTopic(channelURN);
            
        this.subscriber = this.session.createSubscriber(topic);    
        this.subscriber.setMessageListener(this);
        this.connection.start();
      } catch (Exception e) {
        logger.error(2,e);
        throw new OMException(e.getMessage());
      }  
    }
    
    /**
     * Stop the callback.
     * @throws OMException Whether something goes wrong.
     */
    private void stop() throws OMException {
      
      try {
        if (this.subscriber != null) {
          this.subscriber.close();
        }
        if (this.session != null) {
          this.session.close();
        }
        if (this.connection != null) {
          this.connection.close();
        }
      } catch (Exception e) {
        logger.error(3, e);
        throw new OMException(e.getMessage());
      }        
    }
    
    
    //------------------------------------------------------------------------------
    // Exception Listener implementation
    //------------------------------------------------------------------------------
    
    public void onException(JMSException jExc) {
      
        try {
            stop();
        } catch (OMException e) {
            logger.error(4, e);
        }
    }
    
    //------------------------------------------------------------------------------
    // Message Handler implementation
    //------------------------------------------------------------------------------
    
  /**
   * JMS Message Handler.
   * 
   * @param msg The received message.
   * @see javax.jms.MessageListener#onMessage(Message)
   */
  public synchronized void onMessage(final Message msg) {
    
    try {
      if(msg == null) {
        //Eroor Log. Message object is null can't continue.
        logger.error(5);
        return;
      }
      else {
        if(msg instanceof ObjectMessage) {
          //This is an Administration message. 
          //No handling required for this. 
        	if(logger.isDebug4On()) {
        		logger.debug4("Administration message received");
        	}
          return;
        }
        else {
          if(msg instanceof BytesMessage) {
            if (callbacks.size() == 0) {
            	if(logger.isDebug4On()) {
            		logger.debug4("There is no-one to receive the message");	
            	}
              return;
            }
            
            BytesMessage bytesMessage = (BytesMessage) msg;
            int subMsgCount = bytesMessage.readInt();
            for(int i = 0; i < subMsgCount; i++) {
            String classname = bytesMessage.readUTF();
              Class clazz = Class.forName(classname);
              
              AbstractEvent jmsSerializable = (AbstractEvent) clazz.getConstructor().newInstance();            
              jmsSerializable.fromBytesMessage(bytesMessage);

             
              for (final Iterator itr = callbacks.iterator(); itr.hasNext();) {
                final EventCallback eventCallback = (EventCallback) itr.next();
                
                eventCallback.onEvent(jmsSerializable);
              }
            }// end for ...            
          }//end if
          
        	else {
              //Error Log. Unidentified message type. 
            //Data may be corrupted. 
            logger.error(7);
        	}
        }
      }
    }
    catch(Exception e) {
      
      logger.error(8, e);
    }
  }
}
