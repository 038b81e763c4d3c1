package com.caldazo.xml.common;

/**
 * An XML document could not be read or holds something wrong.
 */
public class ParsingException extends Exception {

    private static final long serialVersionUID = 1L;

    public ParsingException() {
        super();
    }

    public ParsingException(final String message) {
        super(message);
    }

    public ParsingException(final Throwable cause) {
        super(cause);
    }
}
