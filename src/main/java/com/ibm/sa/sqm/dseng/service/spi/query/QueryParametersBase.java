package com.ibm.sa.sqm.dseng.service.spi.query;

import java.util.HashMap;
import java.util.Map;

/**
 ** Name/value store behind the query parameters. The copy constructor copies the map, so copies
 ** handed to parallel element queries do not share their entries.
 **
 **/
public class QueryParametersBase {

    /**
     * The parameters by name.
     */
    protected Map<String, Object> params;

    /**
     * Create an empty parameter store.
     */
    public QueryParametersBase() {
        params = new HashMap<String, Object>();
    }

    /**
     * Create a store holding a copy of the given entries.
     * 
     * @param map Map
     */
    public QueryParametersBase(Map<String, Object> map) {
        params = new HashMap<String, Object>(map);
    }

    /**
     * Retrieve a parameter value, null when absent.
     * 
     * @param key Object
     * @return Object
     */
    public Object get(Object key) {
        return params.get(key);
    }

    /**
     * Set a parameter value, replacing any earlier one.
     * 
     * @param key String
     * @param value Object
     */
    public void put(String key, Object value) {
        params.put(key, value);
    }

    /**
     * Indicates whether a parameter is set.
     * 
     * @param key Object
     * @return boolean
     */
    public boolean containsKey(Object key) {
        return params.containsKey(key);
    }

    /**
     * The live parameter map.
     * 
     * @return Map
     */
    public Map<String, Object> getMap() {
        return params;
    }
}
