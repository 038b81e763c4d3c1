package com.ibm.sa.cem.crm.service.transfer;

import com.ibm.sa.cem.crm.service.spi.transfer.ICustomerMetadataCriteria;

/**
 * Implements the {@link ICustomerMetadataCriteria} interface.
 * 
 */
public class CustomerMetadataCriteria implements ICustomerMetadataCriteria
{
    /**
     * Stays null until setCustomerTypeId is called.
     */
    private String customerTypeId = null;

    /**
     * Returns the criteria's customer type id.
     * 
     * @return the criteria's customer type id.
     */
    public String getCustomerTypeId()
    {
        return customerTypeId;
    }

    /**
     * Sets the search metadata's customer type id.
     * 
     * @param customerTypeId
     *            the search metadata's customer type id.
     */
    public void setCustomerTypeId(String customerTypeId)
    {
        this.customerTypeId = customerTypeId;
    }

}
