/*
 * A fixed varchar type with JDBC code VARCHAR, declared as VARCHAR2(255) when a table is created.
 */
package com.caldazo.jdbc.type.simple;

import java.sql.Types;

import com.caldazo.jdbc.type.dictionary.TypeDescriptor;

/**
 * The plain string type (VARCHAR).
 */
public class StringDescriptor extends TypeDescriptor {

    public StringDescriptor() {
        super("varchar", Types.VARCHAR, "VARCHAR2(255)");
    }
}
