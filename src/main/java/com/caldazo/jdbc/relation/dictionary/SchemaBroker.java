package com.caldazo.jdbc.relation.dictionary;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the schemas known to this JVM, one per namespace (filled from the relations that session
 * files name).
 */
public final class SchemaBroker {

    private static final SchemaBroker INSTANCE = new SchemaBroker();

    private final Map<SchemaNameSpace, Schema> schemas = new ConcurrentHashMap<>();

    private SchemaBroker() {
    }

    public static SchemaBroker getSchemaBroker() {
        return INSTANCE;
    }

    /** The schema of that namespace, or null when none is known. */
    public Schema lookup(final SchemaNameSpace nameSpace) {
        return schemas.get(nameSpace);
    }

    /** The schema of that namespace, made empty when none is known yet. */
    public Schema getOrCreate(final SchemaNameSpace nameSpace) {
        return schemas.computeIfAbsent(nameSpace, Schema::new);
    }
}
