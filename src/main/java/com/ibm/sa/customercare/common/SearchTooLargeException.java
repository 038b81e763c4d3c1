package com.ibm.sa.customercare.common;

public class SearchTooLargeException extends Exception {
	
	public SearchTooLargeException() {
		super();
	}
	
	public SearchTooLargeException(Throwable root) {
		super(root);
	}

    /**
     * Creates a SearchTooLargeException with the specified message.
     *
     * @param  msg  the detail message
     */
    public SearchTooLargeException(String msg) {
        super(msg);
    }

}
