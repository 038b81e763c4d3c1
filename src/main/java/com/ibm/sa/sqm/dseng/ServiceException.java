/*
 * Base for service exceptions that carry a numeric error code and an optional list of data values
 * in place of a message. Serialisation goes through Externalizable, so only the error code and the
 * data list are written and read back. The Throwable message and cause are not part of that form.
 * writeExternal and readExternal must keep the same field order.
 */
package com.ibm.sa.sqm.dseng;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This is the base service exception for services.
 * All Services should derive exceptions from this class.
 */
public abstract class ServiceException extends Exception implements Externalizable {
    private static final long serialVersionUID = 1L;

    private long errorCode;
	private List<Object> data;
	
	 // Required by java.io.Externalizable class
    public ServiceException() {}
    
    /**
     * Constructor
     */
    public ServiceException(long errorCode) {
    	// Passing null data makes the two-argument constructor store an empty list.
    	this(errorCode, null);
    }
    
    public ServiceException(long errorCode, Object[] data) {            
        this.errorCode = errorCode;
        
        // The array's elements are copied into a new list, so later changes to the caller's array
        // do not affect the exception.
        if (data != null) {
			this.data = new ArrayList<Object>(data.length);
	        for (int i = 0; i < data.length; i++) {
	            this.data.add(data[i]);
	        }
        }
        else {
        	// A null array gives an immutable empty list rather than null. The no-argument
        	// constructor leaves data null until readExternal fills it.
        	this.data = Collections.emptyList();
	    }
    }
    
    @Override
	public void writeExternal(ObjectOutput out) throws IOException {
       // The code is written as its decimal string, for example 42 becomes "42". readExternal
       // parses it back with Long.valueOf.
       out.writeUTF((new Long(errorCode)).toString());
       out.writeObject(data);
	}
    
    @Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    	String tmpCode = in.readUTF();
        errorCode = Long.valueOf(tmpCode);
        // The cast is unchecked, so a stream holding a non-List object fails here with a
        // ClassCastException.
        data = (List<Object>)in.readObject();
	}    
}
