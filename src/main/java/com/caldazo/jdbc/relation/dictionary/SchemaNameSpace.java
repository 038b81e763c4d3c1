package com.caldazo.jdbc.relation.dictionary;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The namespace of a database schema, named by the schema's user (without regard to case). There
 * is one instance per name.
 */
public final class SchemaNameSpace {

    private static final Map<String, SchemaNameSpace> NAMESPACES = new ConcurrentHashMap<>();

    private final String name;

    private SchemaNameSpace(final String name) {
        this.name = name;
    }

    public static SchemaNameSpace getNameSpace(final String user) {
        return NAMESPACES.computeIfAbsent(user.toUpperCase(), SchemaNameSpace::new);
    }

    @Override
    public String toString() {
        return name;
    }
}
