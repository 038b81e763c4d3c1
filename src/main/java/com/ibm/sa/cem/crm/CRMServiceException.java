package com.ibm.sa.cem.crm;

/**
 * <p/>
 * The service exception is the generic exception to be thrown by the CRM service when an
 * exception occur.
 * </p> 
 *
 */
public class CRMServiceException extends Exception {
	static final long serialVersionUID = -2867083202547359908L;
	
	public CRMServiceException() { super(); }
	
	public CRMServiceException(String message) { super(message); }

	/**
	 * Wraps a lower-level failure in the one checked type callers handle; the original stays
	 * reachable through getCause().
	 */
	public CRMServiceException(Exception cause) { super(cause); }
	public CRMServiceException(String message, Exception cause) { super(message, cause); }
	

}
