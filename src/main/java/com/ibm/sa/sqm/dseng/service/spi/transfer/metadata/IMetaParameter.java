/*
 * Contract that extends IParameter with a serializable parameter's name, display name key, type,
 * rendering hints and advanced flag.
 */
package com.ibm.sa.sqm.dseng.service.spi.transfer.metadata;

import com.ibm.sa.sqm.dseng.service.spi.transfer.IParameter;

import java.io.Externalizable;
import java.util.Collection;

public interface IMetaParameter extends IParameter, Externalizable {

	public abstract String getName();

	public abstract String getDisplayNameKey();

	public abstract String getType();


	public abstract Collection getRenderingHints();

	public abstract boolean isAdvanced();

}
