package com.ibm.sa.cem.common.resource;

/**
 * Thrown when a cached item cannot be looked up. Unchecked, so lookups need not declare it.
 */
public class ItemNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ItemNotFoundException(String msg) {
		super(msg);
	}
}
