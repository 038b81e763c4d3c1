/*
 * Contract for a serializable association: its name, display name key, source and target entity
 * names, and a lazy flag.
 */
package com.ibm.sa.sqm.dseng.service.spi.transfer.metadata;

import java.io.Externalizable;

public interface IAssociation extends Externalizable{

	public abstract String getName();

	public abstract String getDisplayNameKey();

	public abstract String getTargetEntityName();
	public abstract String getSourceEntityName();
	public abstract boolean isLazy();

}
