package com.ibm.sa.sqm.dseng.repository;

/**
 * Checked exception for a namespace string that cannot be turned into a namespace. The
 * constructors mirror those of Exception.
 */
public class MalformedNamespaceException extends Exception {

    /**
     * Kept fixed so serialized instances stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Construct a MalformedNamespaceException with the specified detail message and nested exception.
     *
     * @param msg   the detail message
     * @param cause the nested exception
     */
    public MalformedNamespaceException(String msg, Throwable cause) {
        super(msg, cause);
    }

    /**
     * Construct a MalformedNamespaceException with the specified detail message.
     *
     * @param msg the detail message
     */
    public MalformedNamespaceException(String msg) {
        super(msg);
    }

    /**
     * Construct a MalformedNamespaceException with the specified nested exception.
     *
     * @param cause the nested exception
     */
    public MalformedNamespaceException(Throwable cause) {
        super(cause);
    }
}
