package com.ibm.sa.cem.crm.module.spi.metadata;

/**
 * Interface <code>ICRMPropertyMetadata</code> defines an interface in order to get datas on metadatas of
 * customer records
 */
public interface ICRMPropertyMetadata extends CRMPropertyMetadata {
    /**
     * Get the property rendering hint
     *
     * @param propertyKey the key used to retrieve the rendering hint value
     * @return the rendering hint
     */
    String getRenderingHint(String propertyKey);

    /**
     * Set the property rendering hint
     *
     * @param propertyKey The propertyKey used to retrieve the rendering hint value
     * @param hint        the rendering hint
     */
    void setRenderingHint(String propertyKey, String hint);

}
