package com.caldazo.om.exceptions;

/**
 * An argument (entity, session type, server DN, session, listener, label) is not valid.
 */
public class OMIllegalArgumentException extends OMException {

	private static final long serialVersionUID = 1L;

	public OMIllegalArgumentException(String message) {
		super(message);
	}
}
