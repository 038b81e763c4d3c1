package com.caldazo.jdbc.relation.dictionary;

import com.caldazo.jdbc.type.dictionary.TypeDescriptor;

/**
 * A field (column) of a relation: its name and type.
 */
public class FieldDescriptor {

    private final String fieldName;

    private final TypeDescriptor fieldType;

    public FieldDescriptor(final String fieldName, final TypeDescriptor fieldType) {
        this.fieldName = fieldName;
        this.fieldType = fieldType;
    }

    public String getFieldName() {
        return fieldName;
    }

    public TypeDescriptor getFieldType() {
        return fieldType;
    }

    /** The java.sql.Types code of the field's type. */
    public int getTypeSQLCode() {
        return fieldType.getTypeSQLCode();
    }

    @Override
    public String toString() {
        return fieldName + " " + fieldType;
    }
}
