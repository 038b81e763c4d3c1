package com.ibm.sa.sqm.dseng.service.transfer;

/**
 * This exception is thrown when if an error occurs while converting objects to
 * a ValueObject.
 */
public class ValueObjectConversionException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * 
	 * @param msg the exception message
	 */
	public ValueObjectConversionException(String msg) {
		super(msg);
	}

	/**
	 * Constructor
	 * 
	 * @param t the exception to encapsulate
	 */
	public ValueObjectConversionException(Throwable t) {
		// Throwable(Throwable) uses the cause's toString as this exception's message.
		super(t);
	}

}
