package com.caldazo.jdbc.type.dictionary;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A column type: its name in the type dictionary, its JDBC type code and the SQL type used when a
 * table is created.
 */
public class TypeDescriptor {

    private final String typeName;

    private final int typeSQLCode;

    private final String declaration;

    /**
     * @param typeName name of the type, e.g. "varchar(100)".
     * @param typeSQLCode the java.sql.Types code.
     * @param declaration the SQL type of a column of this type, e.g. "VARCHAR2(100)".
     */
    public TypeDescriptor(final String typeName, final int typeSQLCode, final String declaration) {
        this.typeName = typeName;
        this.typeSQLCode = typeSQLCode;
        this.declaration = declaration;
    }

    /** The java.sql.Types code named by a constant name, e.g. "VARCHAR". */
    public static int toSQLCode(final String name) {
        try {
            final Field field = Types.class.getField(name.trim().toUpperCase());
            return field.getInt(null);
        } catch (final ReflectiveOperationException e) {
            throw new IllegalArgumentException("Unknown SQL type: " + name);
        }
    }

    public String getTypeName() {
        return typeName;
    }

    public int getTypeSQLCode() {
        return typeSQLCode;
    }

    /** The SQL type of a column of this type. */
    public String getSQLDeclaration() {
        return declaration;
    }

    /**
     * The value of a text for this type: a String, a number of the type's class, or a date
     * ("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" or "HH:mm:ss").
     *
     * @throws IllegalArgumentException if the text is not a value of this type.
     */
    public Object getTypedValue(final String text) {
        final String value = text.trim();
        try {
            switch (typeSQLCode) {
                case Types.INTEGER:
                    return Integer.valueOf(value);
                case Types.BIGINT:
                    return Long.valueOf(value);
                case Types.SMALLINT:
                    return Short.valueOf(value);
                case Types.DOUBLE:
                case Types.FLOAT:
                    return Double.valueOf(value);
                case Types.REAL:
                    return Float.valueOf(value);
                case Types.DECIMAL:
                case Types.NUMERIC:
                    return new BigDecimal(value);
                case Types.DATE:
                    return new java.sql.Date(parse("yyyy-MM-dd", value).getTime());
                case Types.TIME:
                    return new Time(parse("HH:mm:ss", value).getTime());
                case Types.TIMESTAMP:
                    return new Timestamp(parse("yyyy-MM-dd HH:mm:ss", value).getTime());
                default:
                    return text;
            }
        } catch (final NumberFormatException e) {
            throw new IllegalArgumentException("Not a " + typeName + ": " + text, e);
        }
    }

    private Date parse(final String pattern, final String value) {
        final SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        try {
            return format.parse(value);
        } catch (final java.text.ParseException e) {
            throw new IllegalArgumentException("Not a " + typeName + " (" + pattern + "): " + value, e);
        }
    }

    /** The value as an SQL literal of this type. */
    public String formatForSQLStatement(final Object value) {
        if (value == null) {
            return "NULL";
        }
        switch (typeSQLCode) {
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.SMALLINT:
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DECIMAL:
            case Types.NUMERIC:
                return new BigDecimal(value.toString().trim()).toPlainString();
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
                if (value instanceof Date) {
                    return "TIMESTAMP '" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value) + "'";
                }
                return "TIMESTAMP '" + value.toString().replace("'", "''") + "'";
            default:
                return "'" + value.toString().replace("'", "''") + "'";
        }
    }

    @Override
    public String toString() {
        return typeName;
    }
}
