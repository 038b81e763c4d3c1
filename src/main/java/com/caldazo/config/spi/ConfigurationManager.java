package com.caldazo.config.spi;

import java.util.List;

import com.caldazo.lang.CTException;

/**
 * Gives the configuration entries: an entry is a name within a type, a type is a folder
 * relative to the configuration base.
 */
public interface ConfigurationManager {

    /** The names of the entries of a type. */
    List<String> listNames(String type) throws CTException;

    /** The entry of that name and type, a {@link com.caldazo.config.url.URLPropertiesConfiguration}. */
    Object lookup(String type, String name) throws CTException;
}
