package com.ibm.sa.cem.crm.module.spi.metadata;

import java.io.Serializable;
import java.util.List;

/**
 * The CRMSearchMetadata interface defines how metadata should be defined.
 * <p/>
 * <b>Note:</b>All classes implementing this interface
 * must be serializable.
 *
 */
public interface CRMSearchMetadata
        extends Serializable {

    /**
     * Set the attributes to be retrieved as a result of the search.
     *
     * @param resultAttributes the retrieved attributes
     */
    void setResultAttributes(List<CRMPropertyMetadata> resultAttributes);

    /**
     * Get the attributes to be retrieved as a result of the search.
     *
     * @return the retrieved attributes
     */
    public List<CRMPropertyMetadata> getResultAttributes();

    /**
     * Set the Customer type name
     *
     * @param typeName the Customer type name
     */
    void setCustomerTypeName(String typeName);

    /**
     * Get the Customer type name
     *
     * @return the Customer type name
     */
    public String getCustomerTypeName();

    /**
     * Set the name of the Customer's primary key
     *
     * @param keyName the primary key name
     */
    void setResultPrimaryKey(String keyName);

    /**
     * Get the name of the Customer's primary key
     *
     * @return the primary key name
     */
    public String getResultPrimaryKey();


    /**
     * Set the search parameters for the search
     *
     * @param searchAttributes the list of search parameters
     */
    void setSearchParameters(List<CRMPropertyMetadata> searchAttributes);

    /**
     * Get the search parameters for the search
     *
     * @return the list of search parameters
     */
    public List<CRMPropertyMetadata> getSearchParameters();

    /**
     * Set the resource bundle name to be used to lookup for literals
     *
     * @param resourceBundleName The resource bundle name
     */
    void setResourceBundleName(String resourceBundleName);

    /**
     * Get the resource bundle name to be used to lookup for literals
     *
     * @return The resource bundle name
     */
    public String getResourceBundleName();
}
