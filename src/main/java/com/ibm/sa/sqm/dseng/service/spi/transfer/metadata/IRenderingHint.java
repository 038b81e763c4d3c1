/*
 * Contract for one rendering hint: a name and an arbitrary value.
 */
package com.ibm.sa.sqm.dseng.service.spi.transfer.metadata;

public interface IRenderingHint{

	public abstract String getName();

	public abstract Object getValue();

}
