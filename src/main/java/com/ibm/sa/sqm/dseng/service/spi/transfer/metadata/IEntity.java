/*
 * Contract that adds to IType a display name key, small icon path, association list and search
 * metadata, plus four entity type name constants.
 */
package com.ibm.sa.sqm.dseng.service.spi.transfer.metadata;

public interface IEntity  extends  IType{
    public static final String CUSTOMER_TYPE="Customer";
    public static final String DEVICE_TYPE="Device";
    public static final String SERVICE_TYPE="Service";
    public static final String CUSTOMERGROUP_TYPE="CustomerGroup";

	public String getDisplayNameKey();

	public String getSmallIconPath();

	public IAssociationList getAssocations();

	public ISearchMetadata getSearchMetadata();
}
