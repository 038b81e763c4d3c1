/*
 * Contract that extends IProperty with display name, type name, key and label flags, rendering
 * hints and a Multiplicity, which ObjectUtil uses to treat the value as single or as a collection.
 */
package com.ibm.sa.sqm.dseng.service.spi.transfer.metadata;

import com.ibm.sa.sqm.dseng.service.spi.transfer.IProperty;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.Multiplicity;

import java.util.Collection;

public interface IMetaProperty extends IProperty{

	public abstract String getDisplayName();

	public abstract String getType();

	public abstract boolean isKey();

	public abstract boolean isLabel();

	public abstract Collection getRenderingHints();

	public Multiplicity getMultiplicity();
}
