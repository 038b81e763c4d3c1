package com.caldazo.persist.spi;

/**
 * The description of how a kind of object is persisted.
 */
public interface PersistentDescriptor {
}
