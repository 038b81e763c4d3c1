/*
 * Keeps a relation's fields in the order they were added; only code in this package, such as
 * Relation, can add, and get throws for an index outside 0 to size-1.
 */
package com.caldazo.jdbc.relation.dictionary;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields of a relation, in their order.
 */
public class FieldDescriptors {

    private final List<FieldDescriptor> fields = new ArrayList<>();

    void add(final FieldDescriptor field) {
        fields.add(field);
    }

    public int size() {
        return fields.size();
    }

    public FieldDescriptor get(final int index) {
        return fields.get(index);
    }
}
