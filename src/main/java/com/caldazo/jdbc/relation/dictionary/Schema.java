package com.caldazo.jdbc.relation.dictionary;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The relations of one schema namespace, kept in the order they were added.
 */
public class Schema {

    private final SchemaNameSpace schemaNameSpace;

    private final Map<String, Relation> relations = new LinkedHashMap<>();

    public Schema(final SchemaNameSpace schemaNameSpace) {
        this.schemaNameSpace = schemaNameSpace;
    }

    public SchemaNameSpace getSchemaNameSpace() {
        return schemaNameSpace;
    }

    /** The relation of that name (without regard to case), or null. */
    public synchronized Relation lookup(final String name) {
        return name == null ? null : relations.get(name.toUpperCase());
    }

    /**
     * Adds a relation.
     *
     * @throws RelationException if the schema holds a relation of that name already.
     */
    public synchronized void add(final Relation relation) throws RelationException {
        final String key = relation.getRelationName().toUpperCase();
        if (relations.containsKey(key)) {
            throw new RelationException("Relation " + relation.getRelationName() + " already defined in " + schemaNameSpace);
        }
        relations.put(key, relation);
    }

    /** The names of the relations, in the order they were added. */
    public synchronized Collection<String> getRelations() {
        final Collection<String> names = new ArrayList<>();
        for (final Relation relation : relations.values()) {
            names.add(relation.getRelationName());
        }
        return names;
    }
}
