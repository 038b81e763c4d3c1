package com.ibm.sa.sqm.dseng.service.transfer;

import com.caldazo.util.AbstractExternalizable;
import com.ibm.sa.sqm.dseng.ServiceException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * This the base class for all service result objects.
 */
public abstract class ServiceResponse extends AbstractExternalizable {

	private static final long serialVersionUID = 1L;

	/**
	 * Contains the service exception in case of error management
	 */
	private ServiceException exception;

	/**
	 * Sets the exception.
	 * 
	 * @param exception the exception
	 */
	public void setException(ServiceException exception) {
		this.exception = exception;
	}

	/**
	 * Returns the exception
	 * 
	 * @return the exception
	 */
	public ServiceException getException() {
		return exception;
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		// The exception, which may be null, is written first. Subclasses call super.writeExternal
		// before their own fields and super.readExternal before reading them, so both sides stay
		// in step.
		writeObject(out, exception);
	}

	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		exception = (ServiceException) readObject(in);
	}

}
