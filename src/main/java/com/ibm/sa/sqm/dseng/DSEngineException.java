package com.ibm.sa.sqm.dseng;

/**
 * This exception represents a Datasort Engine Exception It's a base for
 * derivative exception classes
 * 
 * 
 */
public class DSEngineException extends Exception {

    /**
     * Checked base for engine exceptions. FatalDSEngineException is unchecked and does not extend
     * this class, so catching this type never catches it.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates a new instance of DSEngineException
     */
    public DSEngineException() {

    }

    /**
     * Creates a new instance of DSEngineException
     * 
     * @param any exception that caused this exception.
     */
    public DSEngineException(Throwable any) {
        super(any);
    }

    /**
     * Creates a new instance of DSEngineException
     * 
     * @param message exception message.
     */
    public DSEngineException(String message) {
        super(message);
    }
}
