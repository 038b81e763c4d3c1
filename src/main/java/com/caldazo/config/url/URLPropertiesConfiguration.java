/*
 * Wraps the Properties loaded for one configuration entry and reads values from them;
 * getProperties hands back the very object given to the constructor, so changes made to it show in
 * later reads.
 */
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

    public String getProperty(final String name) {
        return properties.getProperty(name);
    }

    public String getProperty(final String name, final String defaultValue) {
        return properties.getProperty(name, defaultValue);
    }
}
