package com.ibm.sa.cem.common.event;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

import javax.jms.BytesMessage;
import javax.jms.JMSException;

/**
 * Base class of events that are written to and read from JMS bytes messages.
 */
public abstract class AbstractEvent implements JMSSerializable {

  //------------------------------------------------------------------------------
  // Fields
  //------------------------------------------------------------------------------
  private static CTLogger LOGGER = LoggingManager.getLogger(AbstractEvent.class);  

  //------------------------------------------------------------------------------
  // Constructors
  //------------------------------------------------------------------------------

  /**
   * The default constructor.
   */
  public AbstractEvent() 
  {
    // do nothing for now
  }



  /**
   * Reads this event from a length-prefixed block of the bytes message.
   */
  public void fromBytesMessage(BytesMessage msg) throws JMSException 
  {
    try {     
      // Create a byte array
      byte[] objIn = new byte[msg.readInt()];

      msg.readBytes(objIn, objIn.length);
      ByteArrayInputStream byteIn = new ByteArrayInputStream(objIn);
      ObjectInput in = new ObjectInputStream(byteIn);
      readExternal(in);

      byteIn.close();
      in.close();
    } catch(Exception e) {
      LOGGER.error(e);
      if (e instanceof JMSException) {
        throw (JMSException) e;
      }
      JMSException jmsEx = new JMSException("Unable to read event from bytes message: " + e);
      jmsEx.setLinkedException(e);
      throw jmsEx;
    }  
  }

  /**
   * Writes this event to the bytes message as a length-prefixed block.
   */
  public void toBytesMessage(BytesMessage msg) throws JMSException {
    try {
      // Create a byte array
      ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
      ObjectOutput out = new ObjectOutputStream(byteOut);

      writeExternal(out);
      out.flush();
      byte[] objInArray = byteOut.toByteArray();
      msg.writeInt(objInArray.length);
      msg.writeBytes(objInArray);

      out.close();
      byteOut.close();
    }catch (Exception e) {
      LOGGER.error(e);
      if (e instanceof JMSException) {
        throw (JMSException) e;
      }
      JMSException jmsEx = new JMSException("Unable to write event to bytes message: " + e);
      jmsEx.setLinkedException(e);
      throw jmsEx;
    }
  }
}
