/*
 * Contract for a serializable list of associations, giving its size, all entries, and one entry by
 * id.
 */
package com.ibm.sa.sqm.dseng.service.spi.transfer.metadata;

import java.io.Externalizable;
import java.util.List;

public interface IAssociationList extends Externalizable{

	public abstract int getSize();

	public abstract List getAssociations();

	public abstract IAssociation getAssociation(String id);

}
