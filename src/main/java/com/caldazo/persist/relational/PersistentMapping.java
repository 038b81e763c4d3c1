package com.caldazo.persist.relational;

import com.caldazo.jdbc.relation.dictionary.Relation;

/**
 * Maps persisted objects to the relations (tables) they are stored in.
 */
public interface PersistentMapping {

    /** The relation of that name, or null. */
    Relation lookupRelation(String name);
}
