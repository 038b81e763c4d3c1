/*
 * Serializable contract naming a renderer type and its class name.
 */
package com.ibm.sa.sqm.dseng.service.spi.transfer.metadata;

import java.io.Externalizable;

public interface IRendererType extends Externalizable{

	public abstract String getName();

	public abstract String getClassName();

}
