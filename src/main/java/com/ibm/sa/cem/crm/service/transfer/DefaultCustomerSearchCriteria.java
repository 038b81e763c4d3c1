/*
 * Carries the settings of a customer search between processes: filled through the setters, written
 * field by field by writeExternal and rebuilt by readExternal. The stream holds no field names, so
 * both methods must keep the same order and types of reads and writes, or booleans and ints are
 * read from the wrong bytes.
 */
package com.ibm.sa.cem.crm.service.transfer;

import com.ibm.sa.cem.crm.service.spi.transfer.CustomerSearchCriteria;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;
import java.util.Map;

/**
 * Criteria of a customer search: the search parameters (record key to value), exact or partial
 * and case-sensitive matching, the most records wanted (0 for all) and the customer type (null
 * for all types).
 */
public class DefaultCustomerSearchCriteria implements CustomerSearchCriteria
{
    static final long serialVersionUID = 1L;

    /**
     * Null until set; a null list, map or type id is written as a null reference and read back as
     * null.
     */
    private List<String> searchKeys = null;
    private boolean exactMatch = false;
    private boolean caseSensitive = false;
    private int maxNumRecords = 0;
    private Map<String, Object> searchParameters = null;
    private String customerTypeId = null;

    public List<String> getSearchKeys()
    {
        return searchKeys;
    }

    public void setSearchKeys(List<String> keys)
    {
        this.searchKeys = keys;
    }

    public boolean isExactMatch()
    {
        return exactMatch;
    }

    public void setExactMatch(boolean exactMatch)
    {
        this.exactMatch = exactMatch;
    }

    public boolean isCaseSensitive()
    {
        return caseSensitive;
    }

    public void setCaseSensitive(boolean caseSensitive)
    {
        this.caseSensitive = caseSensitive;
    }

    public int getMaxNumRecords()
    {
        return maxNumRecords;
    }

    public void setMaxNumRecords(int maxNumRecords)
    {
        this.maxNumRecords = maxNumRecords;
    }

    public Map<String, Object> getSearchParameters()
    {
        return searchParameters;
    }

    public void setSearchParameters(Map<String, Object> searchParams)
    {
        this.searchParameters = searchParams;
    }

    public String getCustomerTypeId()
    {
        return customerTypeId;
    }

    public void setCustomerTypeId(String customerType)
    {
        this.customerTypeId = customerType;
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // writeObject sends the list and map with their contents through standard serialization,
        // so their elements must be serializable too.
        out.writeObject(searchKeys);
        out.writeBoolean(exactMatch);
        out.writeBoolean(caseSensitive);
        out.writeInt(maxNumRecords);
        out.writeObject(searchParameters);
        // Written with writeObject rather than writeUTF, which throws on null, so an unset type id
        // survives the round trip.
        out.writeObject(customerTypeId);
    }

    @SuppressWarnings("unchecked")
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        // The casts check only that a List and a Map arrive; the element types are not checked
        // here.
        searchKeys = (List<String>) in.readObject();
        exactMatch = in.readBoolean();
        caseSensitive = in.readBoolean();
        // Same order as writeExternal: keys, exact match, case sensitivity, the record limit,
        // parameters, then type id.
        maxNumRecords = in.readInt();
        searchParameters = (Map<String, Object>) in.readObject();
        customerTypeId = (String) in.readObject();
    }
}
