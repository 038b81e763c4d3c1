package com.ibm.sa.sqm.dseng;

/**
 * This exception represents DatasortEngine error It is used for unrecoverable application level errors
 * 
 * 
 */
public final class FatalDSEngineException extends RuntimeException {

    /**
     * Unchecked, so it can be thrown without a throws clause and callers are not forced to handle
     * it, unlike DSEngineException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates a new instance of FatalDSEngineException
     */
    public FatalDSEngineException() {

    }

    /**
     * Creates a new instance of FatalDSEngineException
     * 
     * @param any exception that caused this exception.
     */
    public FatalDSEngineException(Throwable any) {
        super(any);
    }

    /**
     * Creates a new instance of FatalDSEngineException
     * 
     * @param cause message describing the exception.
     */
    public FatalDSEngineException(String cause) {
        super(cause);
    }
}
