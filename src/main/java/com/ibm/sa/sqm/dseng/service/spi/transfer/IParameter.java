package com.ibm.sa.sqm.dseng.service.spi.transfer;

import java.io.Externalizable;

/**
 * Interface for parameters, essentially name/value properties.
 * 
 */
public interface IParameter extends Externalizable {
	/**
	 * Retrieve the name of the parameter.
	 * @return String the name
	 */
	public String getName();
	
	/**
	 * Retrieve the value of the parameter.
	 * @return Object
	 */
	public Object getValue();
}
