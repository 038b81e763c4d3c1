package com.caldazo.util;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A {@link Dependency} whose keys are maps, compared by their contents.
 */
public class NUDependency extends Dependency {

    /** Adds an object under the key, after the ones already there. */
    public void add(final Map<String, String> key, final Object dependant) {
        put(key, dependant);
    }

    /** @return the keys, in the order they were first added */
    @SuppressWarnings("rawtypes")
    public Iterator iterator() {
        return keys();
    }

    /**
     * @return the objects added under the key, in order (the live list, so that changes made
     *         through it change this dependency), or null when none
     */
    @SuppressWarnings("rawtypes")
    public List getDependants(final Map key) {
        return get(key);
    }
}
