package com.caldazo.config.url;

import java.util.Properties;

/**
 * One configuration entry: its properties.
 */
public class URLPropertiesConfiguration {

    private final Properties properties;

    public URLPropertiesConfiguration(final Properties properties) {
        this.properties = properties;
    }

    public Properties getProperties() {
        return properties;
    }

    /** The value with ${x} replaced by {@link URLSubstitutionParser}, null when not set. */
    public String getProperty(final String name) {
        return URLSubstitutionParser.applySubstitutions(properties.getProperty(name), null);
    }

    public String getProperty(final String name, final String defaultValue) {
        return URLSubstitutionParser.applySubstitutions(properties.getProperty(name, defaultValue), null);
    }
}
