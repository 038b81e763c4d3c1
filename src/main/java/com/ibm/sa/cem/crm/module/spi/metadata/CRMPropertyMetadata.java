package com.ibm.sa.cem.crm.module.spi.metadata;

import java.io.Serializable;

/**
 * The CRMPropertyMetadata interface defines access to properties of an attribute
 */
public interface CRMPropertyMetadata extends Serializable {


    /**
     * Set the property name
     *
     * @param propertyName the property name
     */
    void setName(String propertyName);

    /**
     * Get the property name
     *
     * @return the property name
     */
    public String getName();


    /**
     * Set the property display name
     *
     * @param displayName the display name
     */
    void setDisplayName(String displayName);

    /**
     * Get the property display name
     *
     * @return the display name
     */
    public String getDisplayName();


}
