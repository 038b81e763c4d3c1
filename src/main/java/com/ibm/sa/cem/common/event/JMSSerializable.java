package com.ibm.sa.cem.common.event;

import java.io.Externalizable;

import javax.jms.BytesMessage;
import javax.jms.JMSException;

/**
 * An object that can be written to and read from a JMS bytes message.
 */
interface JMSSerializable extends Externalizable {
  
    /**
     * Writes this object to the message.
     * @param msg The message to write to.
     */
    void toBytesMessage(final BytesMessage msg) throws JMSException; 
    
    /**
     * Reads this object from the message.
     * @param msg The message to read from.
     */
    void fromBytesMessage(final BytesMessage msg)  throws JMSException; 
}
