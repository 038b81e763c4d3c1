package com.caldazo.processmgmt.process.status;

/**
 * <B>Title:</B> ProcessStateException<br>
 * <B>Description:</B> Serializable process management exception<br>
 * Encapsulates an Exception to pass through RMI<br>
 */
public class ProcessStateException extends Exception {
    /**Explicit uid*/
    private static final long serialVersionUID = 3456711118L;

	/**
	 * ProcessStateException - Construct an exception without a constructor description
	 */
	public ProcessStateException() {
		super();
	}

	/**
	 * ProcessStateException - constructor
	 * @param reason String - string describing why the exception was thrown
	 */
	public ProcessStateException(String reason) {
		// A null reason becomes an empty message.
		super(reason == null ? "" : reason);
	}

	/**
	 * ProcessStateException - constructor
	 * @param exception Exception - the reason for throwing the new exception
	 */
	public ProcessStateException(Exception exception) {
		// Only the message of the wrapped exception is kept; it is not attached as the cause. A
		// null exception gives an empty message.
		super(exception == null ? "" : exception.getMessage());
	}
	
}
