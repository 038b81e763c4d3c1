package com.ibm.sa.cem.crm.service.spi.transfer;

import java.io.Externalizable;
import java.util.List;
import java.util.Map;

/**
 * The criteria for customer search used in CRMSessionBean.searchForCustomerRecords() and
 * CRMSessionBean.searchForNumCustomerRecords().
 */
public interface CustomerSearchCriteria extends Externalizable
{

    /**
     * Returns the list of search string values used by the search operation.
     * 
     * @return the list of search string values used by the search operation.
     */
    public List<String> getSearchKeys();

    /**
     * Sets the list of search string values used by the search operation.
     * 
     * @param keys
     *            the new list of search string values used by the search operation.
     */
    public void setSearchKeys(List<String> keys);

    /**
     * Returns <code>true</code> if match must be exact or <code>false</code> if approximate match is allowed.
     * 
     * @return <code>true</code> if match must be exact or <code>false</code> if approximate match is allowed:
     *         <ul>
     *         <li><code>true</code>: each property name must match exactly the searchKeys provided;</li>
     *         <li><code>false</code>: each property name must match part of the searchKeys provided.</li>
     *         </ul>
     */
    public boolean isExactMatch();

    /**
     * Sets the match mode of all search criteria: exact or approximate match.
     * 
     * @param exactMatch
     *            <code>true</code> if match must be exact or <code>false</code> if approximate match is allowed:
     *            <ul>
     *            <li><code>true</code>: each property name must match exactly the searchKeys provided;</li>
     *            <li><code>false</code>: each property name must match part of the searchKeys provided.</li>
     *            </ul>
     */
    public void setExactMatch(boolean exactMatch);

    /**
     * Returns <code>true</code> if match is case sensitive or <code>false</code> if case insensitive match is allowed.
     * 
     * @return <code>true</code> if match is case sensitive or <code>false</code> if case insensitive match is allowed:
     *         <ul>
     *         <li><code>true</code>: each property name must match the searchKeys provided with the correct case;</li>
     *         <li><code>false</code>: case is ignored.</li>
     *         </ul>
     */
    public boolean isCaseSensitive();

    /**
     * Sets the case matching mode to all search criteria: case sensitive or case insensitive match.
     * 
     * @param caseSensitive
     *            <code>true</code> if match is case sensitive or <code>false</code> if case insensitive match is allowed:
     *            <ul>
     *            <li><code>true</code>: each property name must match the searchKeys provided with the correct case;</li>
     *            <li><code>false</code>: case is ignored.</li>
     *            </ul>
     */
    public void setCaseSensitive(boolean caseSensitive);

    /**
     * Returns the maximum number of (matching) customer records to be returned.
     * 
     * @return the maximum number of (matching) customer records:
     *         <ul>
     *         <li>0: return all existing customer records;</li>
     *         <li>&gt;0: consider this value to return the given number of entries.</li>
     *         </ul>
     */
    public int getMaxNumRecords();

    /**
     * Sets the maximum number of (matching) customer records to be returned.
     * 
     * @param maxNumRecords
     *            the new maximum number of (matching) customer records:
     *            <ul>
     *            <li>0: return all existing customer records;</li>
     *            <li>&gt;0: consider this value to return the given number of entries.</li>
     *            </ul>
     */
    public void setMaxNumRecords(int maxNumRecords);

    /**
     * Returns the Map of search parameters (key - parameterName, value - parameterValue).
     * 
     * @return the Map of search parameters (key - parameterName, value - parameterValue).
     */
    public Map<String, Object> getSearchParameters();

    /**
     * Sets the Map of search parameters (key - parameterName, value - parameterValue).
     * 
     * @param searchParams
     *            the new Map of search parameters (key - parameterName, value - parameterValue).
     */
    public void setSearchParameters(Map<String, Object> searchParams);

    /**
     * Returns the id of the customer type to get the name of the customer.
     * 
     * @return the id of the customer type to get the name of the customer.
     */
    public String getCustomerTypeId();

    /**
     * Sets the id of the customer type to get the name of the customer.
     * 
     * @param customerType
     *            the id of the customer type to get the name of the customer.
     */
    public void setCustomerTypeId(String customerType);
}
