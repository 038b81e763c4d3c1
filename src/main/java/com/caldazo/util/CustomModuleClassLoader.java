package com.caldazo.util;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads a plug-in from its own jars. Classes are asked of the loader of the framework first, so
 * the plug-in shares the interfaces it implements with the code that uses it.
 */
public class CustomModuleClassLoader extends URLClassLoader {

    public CustomModuleClassLoader(final URL[] urls) {
        super(urls, CustomModuleClassLoader.class.getClassLoader());
    }
}
