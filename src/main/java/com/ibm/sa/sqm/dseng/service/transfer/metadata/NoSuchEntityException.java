/*
 * Checked exception that carries just the message passed to its constructor.
 */
package com.ibm.sa.sqm.dseng.service.transfer.metadata;

public class NoSuchEntityException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoSuchEntityException(String msg) {
		super(msg);
	}
}
