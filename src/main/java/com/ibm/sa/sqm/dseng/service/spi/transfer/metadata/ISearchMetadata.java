/*
 * Serializable contract returning a search parameter list and a search handler; IEntity exposes it
 * as its search metadata.
 */
package com.ibm.sa.sqm.dseng.service.spi.transfer.metadata;

import com.ibm.sa.sqm.dseng.service.spi.search.ISearchHandler;
import com.ibm.sa.sqm.dseng.service.spi.transfer.IParameterList;

import java.io.Externalizable;

public interface ISearchMetadata extends Externalizable{
	public abstract IParameterList getSearchParameters();
	public abstract ISearchHandler getSearchHandler();
}
