package com.caldazo.jdbc.relation.dictionary;

/**
 * A relation is unknown, or cannot be added.
 */
public class RelationException extends Exception {

    private static final long serialVersionUID = 1L;

    public RelationException(final String message) {
        super(message);
    }
}
