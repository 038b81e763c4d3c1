/*
 * Mutable holder of the two values of a single-customer search: a customer identifier of any type
 * and a customer type id, both null until set.
 */
package com.ibm.sa.cem.crm.service.transfer;

import com.ibm.sa.cem.crm.service.spi.transfer.ISingleCustomerSearchCriteria;

/**
 * Criteria of a search for one customer, by its identifier within a customer type.
 */
public class SingleCustomerSearchCriteria implements ISingleCustomerSearchCriteria
{
    /**
     * Kept as Object so that an identifier of any type passes through without conversion.
     */
    private Object customerIdentifier = null;
    private String customerTypeId = null;

    public Object getCustomerIdentifier()
    {
        return customerIdentifier;
    }

    public void setCustomerIdentifier(Object customerIdentifier)
    {
        this.customerIdentifier = customerIdentifier;
    }

    public String getCustomerTypeId()
    {
        return customerTypeId;
    }

    public void setCustomerTypeId(String customerTypeId)
    {
        this.customerTypeId = customerTypeId;
    }
}
