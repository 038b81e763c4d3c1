package com.caldazo.xml.sax.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import com.caldazo.config.url.URLSubstitutionParser;

/**
 * Opens an XML document named by a file path, a URL or a classpath resource, after replacing
 * ${x} by the system property or environment variable x.
 */
public final class XMLReader {

    private XMLReader() {
    }

    /**
     * @throws FileNotFoundException if nothing of that name exists.
     */
    public static InputStream open(final String resource) throws IOException {
        final String name = URLSubstitutionParser.applySubstitutions(resource, null);
        final File file = new File(name);
        if (file.isFile()) {
            return new FileInputStream(file);
        }
        try {
            return new URL(name).openStream();
        } catch (final MalformedURLException e) {
            // not a URL: a classpath resource
        }
        final InputStream in = XMLReader.class.getClassLoader()
                .getResourceAsStream(name.startsWith("/") ? name.substring(1) : name);
        if (in == null) {
            throw new FileNotFoundException(name);
        }
        return in;
    }
}
