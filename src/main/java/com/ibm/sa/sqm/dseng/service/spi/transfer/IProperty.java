package com.ibm.sa.sqm.dseng.service.spi.transfer;

import java.io.Externalizable;

/**
 * Persistent entity property interface.
 * 
 */
public interface IProperty extends Externalizable {
	/**
	 * Retrieve the name of the property.
	 * @return String the name
	 */
	public String getName();
	
	/**
	 * Retrieve the value of the property.
	 * @return Object
	 */
	public Object getValue();
}
