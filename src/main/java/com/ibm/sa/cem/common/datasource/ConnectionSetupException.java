package com.ibm.sa.cem.common.datasource;

/**
 * Exception used to report a failure in setting up the connection to the data source.
 */
public class ConnectionSetupException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConnectionSetupException() {
		super();
	}

	public ConnectionSetupException(String msg) {
		super(msg);
	}


	/**
	 * Keeps the underlying error as the cause so callers can inspect the original failure.
	 */
	public ConnectionSetupException(String msg, Throwable t) {
		super(msg, t);
	}

	public ConnectionSetupException(Throwable t) {
		super(t);
	}
}
