package com.ibm.sa.cem.crm.service.spi.transfer;

import java.util.List;

/**
 * Encapsulate the criteria for customer search used by the
 * {@link com.ibm.sa.cem.crm.module.spi.ICRMPluginModule#searchForCustomerRecords(ICustomerSubsetSearchCriteria)} method.
 * 
 * 
 */
public interface ICustomerSubsetSearchCriteria
{
    /**
     * Returns the list of identifiers, whose corresponding customer records are desired by the search operation.
     * 
     * @return the list of identifiers, whose corresponding customer records are desired by the search operation.
     */
    public List<Object> getCustomerIdentifiers();

    /**
     * Returns the id of the customer type to query the customer with the given identifier.
     * 
     * @return the id of the customer type to query the customer with the given identifier.
     */
    public String getCustomerTypeId();

}
