package com.caldazo.service;

/**
 * A session framework call got an argument it cannot use.
 */
public class OMIllegalArgumentException extends OMException {

    private static final long serialVersionUID = 1L;

    public OMIllegalArgumentException(final String message) {
        super(message);
    }
}
