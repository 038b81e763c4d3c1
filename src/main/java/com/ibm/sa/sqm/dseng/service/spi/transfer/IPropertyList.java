package com.ibm.sa.sqm.dseng.service.spi.transfer;

import java.io.Externalizable;
import java.util.List;

/**
 * Interface to define a persistent list of properties.
 * 
 */
public interface IPropertyList extends Externalizable {
	/**
	 * Retrieve the size of the property list.
	 * @return int
	 */
	public int getSize();
	
	/**
	 * Return the properties of a properties list.
	 * @return List
	 */
	public List getProperties();
}
