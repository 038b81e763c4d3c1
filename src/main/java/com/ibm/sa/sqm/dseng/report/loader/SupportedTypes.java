/*
 * Holds ten SQL type names as public static String fields, read as SupportedTypes.VARCHAR and so
 * on.
 */
package com.ibm.sa.sqm.dseng.report.loader;

public abstract class SupportedTypes {

  public static String VARCHAR = "VARCHAR";
  public static String INTEGER = "INTEGER";
  public static String DOUBLE = "DOUBLE";
  public static String FLOAT = "FLOAT";
  public static String DECIMAL = "DECIMAL";
  public static String NUMERIC = "NUMERIC";
  public static String SMALLINT = "SMALLINT";
  public static String DATE = "DATE";
  public static String TIMESTAMP = "TIMESTAMP";
  public static String TIME = "TIME";

}
