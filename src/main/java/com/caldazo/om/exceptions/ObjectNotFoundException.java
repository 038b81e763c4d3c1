package com.caldazo.om.exceptions;

/**
 * No object (session, resource type, resource) exists for the given names.
 */
public class ObjectNotFoundException extends OMException {

	private static final long serialVersionUID = 1L;

	public ObjectNotFoundException(String message) {
		super(message);
	}
}
