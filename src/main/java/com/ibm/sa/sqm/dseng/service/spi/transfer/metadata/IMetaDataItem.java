/*
 * Contract for one item of data set metadata: name, display name, type, rendering hints,
 * dimension, and label, description and series discriminator flags.
 */
package com.ibm.sa.sqm.dseng.service.spi.transfer.metadata;

import java.util.Collection;

public interface IMetaDataItem{

	public abstract String getName();

	public abstract String getDisplayName();

	public abstract String getType();

	public abstract Collection getRenderingHints();

	public abstract String getDimension();

	public abstract boolean isLabel();

	public abstract boolean isDescription();

	public abstract boolean isSeriesDiscriminator();


}
