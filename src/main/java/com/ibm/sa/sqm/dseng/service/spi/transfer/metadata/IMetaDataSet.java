/*
 * Contract for serializable data set metadata: name and display name, compound flag with child
 * list, data items, renderer, and auto drill-down flag with handler class name.
 */
package com.ibm.sa.sqm.dseng.service.spi.transfer.metadata;

import java.io.Externalizable;
import java.util.Collection;
import java.util.List;

public interface IMetaDataSet  extends Externalizable{

	public abstract boolean isCompound();

	public abstract List getChildren();

	public abstract String getName();
	public abstract boolean isAutoDrillDown();

	public abstract String getDrillDownHandlerClass();


	public abstract String getDisplayName();

	public abstract Collection getDataItems();

	public abstract IDataRenderer getRenderer();


}
