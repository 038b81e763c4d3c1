package com.ibm.sa.cem.crm.service.spi.transfer;

/**
 * Encapsulate the criteria for customer search of one single customer.
 * 
 * 
 */
public interface ISingleCustomerSearchCriteria
{
    /**
     * Returns the identifier of the customer.
     * 
     * @return the identifier of the customer.
     */
    public Object getCustomerIdentifier();

    /**
     * Returns the id of the customer type to query the customer with the given identifier.
     * 
     * @return the id of the customer type to query the customer with the given identifier.
     */
    public String getCustomerTypeId();

}
