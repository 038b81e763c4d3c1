package com.ibm.sa.cem.common.exception;

/**
 * Thrown when a cache, loader or connection factory cannot be set up.
 */
public class InitialisationException extends Exception {

	private static final long serialVersionUID = 1L;

	public InitialisationException(String msg) {
		super(msg);
	}

	public InitialisationException(Throwable t) {
		super(t);
	}

	public InitialisationException(String msg, Throwable t) {
		super(msg, t);
	}
}
