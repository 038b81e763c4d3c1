package com.ibm.sa.sqm.dseng.repository;

/**
 * Exception thrown by the repository builder when the xml metadata is incorrect.
 *
 */
public class MalformedRepositoryException extends Exception {

    /**
     * Kept fixed so serialized instances stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Construct a MalformedRepositoryException with the specified nested exception.
     *
     * @param cause the nested exception.
     */
    public MalformedRepositoryException(Throwable cause) {
        // As with Exception, the detail message becomes the cause's toString when the cause is not
        // null.
        super(cause);

    }

    /**
     * Construct a MalformedRepositoryException with the specified detail message.
     *
     * @param msg the detail message.
     */
    public MalformedRepositoryException(String msg) {
        super(msg);
    }

    /**
     * Construct a MalformedRepositoryException with the specified detail message and nested exception.
     *
     * @param msg   the detail message.
     * @param cause the nested exception.
     */
    public MalformedRepositoryException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
