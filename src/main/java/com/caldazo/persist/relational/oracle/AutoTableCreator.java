/*
 * Makes sure the table behind a named relation exists and has a column for each of its fields.
 * validate looks the relation up through the mapping and reads the table's columns from JDBC
 * metadata in the connection's current schema. When no columns are found it runs a CREATE TABLE
 * for the relation; otherwise it reports any fields that have no column. setGenericConnection must
 * be called before validate, which takes its JDBC connection from it.
 */
package com.caldazo.persist.relational.oracle;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;
import com.caldazo.jdbc.relation.dictionary.FieldDescriptors;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.relational.PersistentMapping;

/**
 * Creates the table of a relation when it is missing (Oracle DDL; mandatory fields are NOT NULL),
 * or checks that an existing table has a column for each field.
 */
public class AutoTableCreator {

    private final PersistentMapping mapping;

    private GenericPoolConnection connection;

    public AutoTableCreator(final PersistentMapping mapping) {
        this.mapping = mapping;
    }

    public void setGenericConnection(final GenericPoolConnection connection) {
        this.connection = connection;
    }

    /**
     * Creates or checks the table of the relation of that name.
     *
     * @throws PersistenceException if the relation is unknown, or the table lacks columns.
     */
    public void validate(final String relationName) throws PersistenceException, SQLException {
        final Relation relation = mapping.lookupRelation(relationName);
        if (relation == null) {
            throw new PersistenceException("Unknown relation " + relationName);
        }
        final Connection sql = connection.getConnection();
        final DatabaseMetaData meta = sql.getMetaData();
        // Unquoted Oracle identifiers are stored upper-case, so the table name and every column
        // name are matched in upper case.
        final String table = relation.getRelationName().toUpperCase();
        final Set<String> columns = new HashSet<>();
        try (ResultSet rs = meta.getColumns(null, sql.getSchema(), table, null)) {
            while (rs.next()) {
                columns.add(rs.getString("COLUMN_NAME").toUpperCase());
            }
        }
        final FieldDescriptors fields = relation.getFieldDescriptors();
        // mandatory[i] pairs with fields.get(i) by index, so this array must be at least as long
        // as the field list.
        final boolean[] mandatory = relation.getMandatoryFields();
        // An empty column set is taken to mean the table does not exist yet.
        if (columns.isEmpty()) {
            final StringBuilder ddl = new StringBuilder("CREATE TABLE ").append(table).append(" (");
            for (int i = 0; i < fields.size(); i++) {
                final FieldDescriptor field = fields.get(i);
                // For fields id (mandatory) and note, this builds CREATE TABLE T (ID <declaration>
                // NOT NULL, NOTE <declaration>), with a comma before each field after the first.
                ddl.append(i > 0 ? ", " : "").append(field.getFieldName().toUpperCase()).append(' ')
                        .append(field.getFieldType().getSQLDeclaration()).append(mandatory[i] ? " NOT NULL" : "");
            }
            try (Statement st = sql.createStatement()) {
                st.execute(ddl.append(')').toString());
            }
            // A table that was just created is not checked again.
            return;
        }
        final List<String> missing = new ArrayList<>();
        for (int i = 0; i < fields.size(); i++) {
            // Extra table columns are allowed. Only fields without a column are collected, under
            // their own-case names.
            if (!columns.contains(fields.get(i).getFieldName().toUpperCase())) {
                missing.add(fields.get(i).getFieldName());
            }
        }
        if (!missing.isEmpty()) {
            throw new PersistenceException("Table " + table + " has no column " + missing);
        }
    }
}
