package com.caldazo.jdbc.relation.dictionary;

import java.util.ArrayList;
import java.util.List;

import com.caldazo.jdbc.type.dictionary.TypeDescriptor;

/**
 * The description of a table: its name and its fields, each mandatory (NOT NULL) or not. Field
 * names are matched without regard to case.
 */
public class Relation {

    private final String relationName;

    private final FieldDescriptors fields = new FieldDescriptors();

    private final List<Boolean> mandatory = new ArrayList<>();

    private SchemaNameSpace schemaNameSpace;

    public Relation(final String relationName) {
        this.relationName = relationName;
    }

    /**
     * Adds a field at the end.
     *
     * @throws RelationException if the relation has a field of that name already.
     */
    public void addField(final String name, final TypeDescriptor type, final boolean isMandatory)
            throws RelationException {
        if (getIndex(name) >= 0) {
            throw new RelationException("Field " + name + " defined twice in " + relationName);
        }
        fields.add(new FieldDescriptor(name, type));
        mandatory.add(isMandatory);
    }

    public String getRelationName() {
        return relationName;
    }

    public void setSchemaNameSpace(final SchemaNameSpace schemaNameSpace) {
        this.schemaNameSpace = schemaNameSpace;
    }

    /** The 0-based place of a field, or -1 when the relation has none of that name. */
    public int getIndex(final String name) {
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i).getFieldName().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    /** The field of that name, or null. */
    public FieldDescriptor lookup(final String name) {
        final int index = getIndex(name);
        return index < 0 ? null : fields.get(index);
    }

    public FieldDescriptors getFieldDescriptors() {
        return fields;
    }

    /** For each field, in the order of getFieldDescriptors, whether it is mandatory. */
    public boolean[] getMandatoryFields() {
        final boolean[] result = new boolean[mandatory.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = mandatory.get(i);
        }
        return result;
    }

    @Override
    public String toString() {
        return relationName;
    }
}
