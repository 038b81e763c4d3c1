package com.caldazo.jdbc.type;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.caldazo.jdbc.type.dictionary.TypeDescriptor;

/**
 * Finds the types registered under a namespace (see TypeXMLReader). A name with arguments, e.g.
 * "varchar(100)", is the registered type "varchar" with those arguments added to its SQL type.
 */
public class TypeLocator {

    private static final Map<String, Map<String, TypeDescriptor>> NAMESPACES = new ConcurrentHashMap<>();

    private final String namespace;

    public TypeLocator(final String namespace) {
        this.namespace = namespace;
    }

    /** Registers a type under a namespace; a type of the same name is replaced. */
    public static void register(final String namespace, final TypeDescriptor type) {
        NAMESPACES.computeIfAbsent(namespace, n -> new ConcurrentHashMap<>()).put(type.getTypeName(), type);
    }

    /** The type of that name, or null when it is unknown. */
    public TypeDescriptor locateType(final String name) {
        final Map<String, TypeDescriptor> types = NAMESPACES.get(namespace);
        if (types == null || name == null) {
            return null;
        }
        final String key = name.trim().toLowerCase();
        final TypeDescriptor type = types.get(key);
        final int open = key.indexOf('(');
        if (type != null || open < 0 || !key.endsWith(")")) {
            return type;
        }
        final TypeDescriptor base = types.get(key.substring(0, open).trim());
        if (base == null) {
            return null;
        }
        final String args = key.substring(open).replace(" ", "");
        return new TypeDescriptor(key, base.getTypeSQLCode(), base.getSQLDeclaration() + args.toUpperCase());
    }
}
