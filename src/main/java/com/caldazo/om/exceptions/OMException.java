package com.caldazo.om.exceptions;

/**
 * A checked failure of an object-model session: an argument, a state or an object that is not
 * valid. Unrelated to {@code com.caldazo.service.OMException} and to RemoteException.
 */
public class OMException extends Exception {

	private static final long serialVersionUID = 1L;

	public OMException(String message) {
		super(message);
	}

	public OMException(String message, Throwable cause) {
		super(message, cause);
	}
}
