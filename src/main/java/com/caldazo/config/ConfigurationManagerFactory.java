/*
 * Serves one shared ConfigurationManager that maps a type to a folder under the configuration base
 * and each entry to a .properties file in that folder. listNames scans the folder and strips the
 * suffix, and lookup loads one file into a URLPropertiesConfiguration. The base is worked out
 * again from WMCROOT on every call, so a change to that system property shows on the next call.
 */
package com.caldazo.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;

/**
 * Gives the configuration manager, which reads ${WMCROOT}/conf/&lt;type&gt;/&lt;name&gt;.properties.
 */
public final class ConfigurationManagerFactory {

    private static final String SUFFIX = ".properties";

    private static final ConfigurationManager INSTANCE = new ConfigurationManager() {

        public List<String> listNames(final String type) throws CTException {
            final String[] files = new File(base(), type).list();
            // File.list returns null when the folder is missing or cannot be read, so that case is
            // reported as an error rather than as an empty list.
            if (files == null) {
                throw new ConfigurationException("No configuration folder: " + type);
            }
            final List<String> names = new ArrayList<>();
            for (final String file : files) {
                if (file.endsWith(SUFFIX)) {
                    // Strips the suffix, so "db.properties" gives "db"; files without the suffix
                    // are skipped.
                    names.add(file.substring(0, file.length() - SUFFIX.length()));
                }
            }
            Collections.sort(names);
            return names;
        }

        public Object lookup(final String type, final String name) throws CTException {
            final File file = new File(new File(base(), type), name + SUFFIX);
            if (!file.isFile()) {
                throw new ConfigurationException("No configuration entry: " + file);
            }
            final Properties properties = new Properties();
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (final IOException e) {
                throw new ConfigurationException("Cannot read " + file + ": " + e.getMessage(), e);
            }
            return new URLPropertiesConfiguration(properties);
        }
    };

    private ConfigurationManagerFactory() {
    }

    public static ConfigurationManager getInstance() {
        return INSTANCE;
    }

    /** The configuration base, ${WMCROOT}/conf. */
    static File base() {
        // The system property wins over the environment variable, and with neither set the base is
        // ./conf.
        final String root = System.getProperty("WMCROOT", System.getenv("WMCROOT"));
        return new File(root == null ? "." : root, "conf");
    }
}
