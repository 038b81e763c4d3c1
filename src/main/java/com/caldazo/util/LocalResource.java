package com.caldazo.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The localised strings of a resource bundle, e.g. "cem/common/schedule/ScheduleHelper" for
 * the classpath file cem/common/schedule/ScheduleHelper.properties (and its locale variants).
 */
public class LocalResource {

    /** The bundle for the default locale. */
    private final ResourceBundle bundle;

    /**
     * @param baseName the bundle's base name, with slashes or dots
     * @throws MissingResourceException when no such bundle exists
     */
    public LocalResource(final String baseName) {
        this.bundle = ResourceBundle.getBundle(baseName.replace('/', '.'));
    }

    /**
     * @param key the key
     * @return the string, or null when the bundle holds no such key
     */
    public String loadString(final String key) {
        try {
            return this.bundle.getString(key);
        } catch (final MissingResourceException e) {
            return null;
        }
    }

    /**
     * @param key the key
     * @return the string as an int
     * @throws NumberFormatException when the key is missing or not an int
     */
    public int loadInt(final String key) {
        final String value = loadString(key);
        return Integer.parseInt(value == null ? null : value.trim());
    }
}
