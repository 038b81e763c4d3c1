package com.caldazo.persist.relational;

import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.spi.PersistentDescriptor;

/**
 * Maps persisted objects to the relations (tables) they are stored in.
 */
public interface PersistentMapping {

    /** The relation of that name, or null. */
    Relation lookupRelation(String name);

    void register(PersistentDescriptor persistentDescriptor) throws PersistenceException;

    PersistentDescriptor lookupMetaData(String name);

    PersistentDescriptor unregister(String name) throws PersistenceException;
}
