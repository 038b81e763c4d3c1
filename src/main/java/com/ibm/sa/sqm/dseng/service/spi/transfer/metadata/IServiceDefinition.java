/*
 * Contract for a service definition: name, display name, typed rendering hints, and data set
 * references for a given scope or overall; SCOPE_DEFAULT names the default scope.
 */
package com.ibm.sa.sqm.dseng.service.spi.transfer.metadata;

import com.ibm.sa.sqm.dseng.service.transfer.metadata.DataSetRef;

import java.util.Collection;

public interface IServiceDefinition{
	public static final String SCOPE_DEFAULT = "default";

	public abstract String getName();

	public abstract String getDisplayName();

	public abstract Collection<IRenderingHint> getRenderingHints();

	public abstract Collection<DataSetRef> getDataSets(String scope);

	public abstract Collection<DataSetRef> getDataSets();
}
