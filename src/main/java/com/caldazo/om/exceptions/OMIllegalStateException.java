package com.caldazo.om.exceptions;

/**
 * The server or session is not in a state to answer, or could not be reached.
 */
public class OMIllegalStateException extends OMException {

	private static final long serialVersionUID = 1L;

	public OMIllegalStateException(String message) {
		super(message);
	}
}
