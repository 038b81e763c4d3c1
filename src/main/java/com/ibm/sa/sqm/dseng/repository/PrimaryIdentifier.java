package com.ibm.sa.sqm.dseng.repository;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects named descriptor values. The constants below are the keys callers use.
 */
public final class PrimaryIdentifier {

    public static final String ENTITY = "entity";
    public static final String KEY = "key";
    public static final String RENDER_TYPE = "renderType";
    public static final String PARAM_TYPE = "paramType";
    public static final String CUSTOMER_TYPE = "customerType";
    public static final String DISPLAY_NAME = "displayName";
    public static final String RESOURCE_TYPE = "resourceType";
    public static final String RESOURCE_LEVEL = "resourceLevel";

    private Map<String, String> descriptors = new HashMap<String, String>();

    /**
     * add a primary identifier parameter; ignored if key or name is null
     *
     * @param key  the key
     * @param name the name
     */
    public void addProperty(String key, String name) {
        // A later value for the same key replaces the earlier one.
        if (key != null && name != null) {
            descriptors.put(key, name);
        }
    }

    /**
     * get a map containing the primary identifiers
     *
     * @return a map containing the primary identifiers
     */
    public Map<String, String> getProperties() {
        // Returns the live map, so changes made through it affect this identifier.
        return descriptors;
    }
}
