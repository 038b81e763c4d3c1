package com.caldazo.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An ordered one-to-many map: each key names the objects that depend on it, in the order they
 * were added. The same object may be added under several keys.
 */
public class Dependency {

    private final Map<Object, List<Object>> dependants = new LinkedHashMap<Object, List<Object>>();

    /** Adds an object under the key, after the ones already there. */
    public void add(final String key, final Object dependant) {
        put(key, dependant);
    }

    /**
     * @return the objects added under the key, in order (the live list), or null when none
     */
    @SuppressWarnings("rawtypes")
    public List getDependants(final String key) {
        return dependants.get(key);
    }

    /** Removes every key and object. */
    public void clear() {
        dependants.clear();
    }

    void put(final Object key, final Object dependant) {
        List<Object> list = dependants.get(key);
        if (list == null) {
            list = new ArrayList<Object>();
            dependants.put(key, list);
        }
        list.add(dependant);
    }

    List<Object> get(final Object key) {
        return dependants.get(key);
    }

    java.util.Iterator<Object> keys() {
        return dependants.keySet().iterator();
    }
}
