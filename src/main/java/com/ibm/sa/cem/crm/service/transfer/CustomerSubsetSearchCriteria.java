package com.ibm.sa.cem.crm.service.transfer;

import com.ibm.sa.cem.crm.service.spi.transfer.ICustomerSubsetSearchCriteria;

import java.util.List;

/**
 * Implements the {@link ICustomerSubsetSearchCriteria} interface.
 * 
 */
public class CustomerSubsetSearchCriteria implements ICustomerSubsetSearchCriteria
{

    /**
     * Both fields are null until set. The identifier list is stored and returned as the same
     * reference, so later changes by the caller show through. A legacy module search passes this
     * list on unchanged, even when it is null.
     */
    private List<Object> customerIdentifiers = null;
    private String customerTypeId = null;

    /**
     * Returns the list of identifiers, whose corresponding customer records are desired by the search operation.
     * 
     * @return the list of identifiers, whose corresponding customer records are desired by the search operation.
     */
    public List<Object> getCustomerIdentifiers()
    {
        return this.customerIdentifiers;
    }

    /**
     * Sets the list of identifiers, whose corresponding customer records are desired by the search operation.
     * 
     * @param customerIdentifiers
     *            the list of identifiers, whose corresponding customer records are desired by the search operation.
     */
    public void setCustomerIdentifiers(List<Object> customerIdentifiers)
    {
        this.customerIdentifiers = customerIdentifiers;
    }

    /**
     * Returns the id of the customer type to query the customer with the given identifier.
     * 
     * @return the id of the customer type to query the customer with the given identifier.
     */
    public String getCustomerTypeId()
    {
        return customerTypeId;
    }

    /**
     * Sets the customer type id to query the customer with the given identifier.
     * 
     * @param customerTypeId
     *            the customer type id to query the customer with the given identifier.
     */
    public void setCustomerTypeId(String customerTypeId)
    {
        this.customerTypeId = customerTypeId;
    }

}
