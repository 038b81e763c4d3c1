/*
 * Serializable contract for a named type with a property list; EntityUtil scans that list for key
 * properties.
 */
package com.ibm.sa.sqm.dseng.service.spi.transfer.metadata;

import com.ibm.sa.sqm.dseng.service.spi.transfer.IPropertyList;

import java.io.Externalizable;

public interface IType extends Externalizable{


	public abstract String getName();

	public abstract IPropertyList getProperties();


}
