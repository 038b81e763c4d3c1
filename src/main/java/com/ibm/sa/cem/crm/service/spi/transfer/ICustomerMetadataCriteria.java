package com.ibm.sa.cem.crm.service.spi.transfer;

/**
 * Instances of this interface encapsulate CRM metadata search criteria, which can be passed to the CRM. Subclasses can
 * encapsulate criteria, which are specific to the implementation. Default implementation is
 * {@link com.ibm.sa.cem.crm.service.transfer.CustomerMetadataCriteria}.
 * 
 */
public interface ICustomerMetadataCriteria
{
    /**
     * Returns the criteria's customer type id.
     * 
     * @return the criteria's customer type id.
     */
    public abstract String getCustomerTypeId();

}
