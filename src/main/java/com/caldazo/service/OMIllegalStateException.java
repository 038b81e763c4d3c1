package com.caldazo.service;

/**
 * A session framework object is not in a state that allows the call.
 */
public class OMIllegalStateException extends OMException {

    private static final long serialVersionUID = 1L;

    public OMIllegalStateException(final String message) {
        super(message);
    }
}
