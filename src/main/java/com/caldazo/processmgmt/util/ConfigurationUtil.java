package com.caldazo.processmgmt.util;

import com.caldazo.config.ConfigurationException;

import java.util.Properties;

/**
 * Utility for processes configuration.
 */
public final class ConfigurationUtil {
  /** "Private" constructor to prevent instantiation of this class. */
  private ConfigurationUtil() {
  }

  /**
   * Reads the given property as a long and returns it.
   * 
   * @param name The property name
   * @param props The set of properties
   * @return The value read
   * @throws ConfigurationException If the property is not configured or it's not a long
   */
  public static long getLong(String name, Properties props) throws ConfigurationException {
    String s = getString(name, props);

    try {
      return Long.parseLong(s);
    } catch (NumberFormatException e) {
      throw new ConfigurationException("The property is not a number: " + name);
    }
  }

  /**
   * Reads the given property as a String array, splitting the string ' ' separated and returns it.
   * 
   * @param name The property name
   * @param props The set of properties
   * @return The array read
   * @throws ConfigurationException If the property is not configured
   */
  public static String[] getStringArray(String name, Properties props) throws ConfigurationException {
    String s = getString(name, props);
    return s.split(" ");
  }

  /**
   * Reads the given property as a String array, splitting the string ' ' separated and returns it.
   * 
   * @param name The property name
   * @param def The default value
   * @param props The set of properties
   * @return The array read
   * @throws ConfigurationException If the property is not configured
   */
  public static String[] getStringArray(String name, String def, Properties props) throws ConfigurationException {
    String s = getString(name, def, props);
    return s.split(" ");
  }

  /**
   * Reads the given property as a String boolean value and returns it.
   * 
   * @param name The property name
   * @param props The set of properties
   * @return The value read
   * @throws ConfigurationException If the property is not configured
   */
  public static boolean getBool(String name, Properties props) throws ConfigurationException {
    String s = getString(name, props);
    return Boolean.valueOf(s);
  }

  /**
   * Reads the given property as a String boolean value and returns it.
   * 
   * @param name The property name
   * @param def The default value
   * @param props The set of properties
   * @return The value read
   * @throws ConfigurationException If the property is not configured
   */
  public static boolean getBool(String name, String def, Properties props) throws ConfigurationException {
    String s = getString(name, def, props);
    return Boolean.valueOf(s);
  }

  /**
   * Reads the given property as an int and returns it.
   * 
   * @param name The property name
   * @param props The set of properties
   * @return The value read
   * @throws ConfigurationException If the property is not configured or it's not an integer
   */
  public static int getInt(String name, Properties props) throws ConfigurationException {
    String s = getString(name, props);

    try {
      return Integer.parseInt(s);
    } catch (NumberFormatException e) {
      throw new ConfigurationException("The property is not a number: " + name);
    }
  }

  /**
   * Reads the given property as an int and returns it.
   * 
   * @param name The property name
   * @param def The default value
   * @param props The set of properties
   * @return The value read
   * @throws ConfigurationException If the property is not configured or it's not an integer
   */
  public static int getInt(String name, String def, Properties props) throws ConfigurationException {
    String s = getString(name, def, props);

    try {
      return Integer.parseInt(s);
    } catch (NumberFormatException e) {
      throw new ConfigurationException("The property is not a number: " + name);
    }
  }

  /**
   * Reads the given property as a string and returns it.
   * 
   * @param name The property name
   * @param props The set of properties
   * @return The value read
   * @throws ConfigurationException If the property is not configured or it's empty
   */
  public static String getString(String name, Properties props) throws ConfigurationException {
    String s = props.getProperty(name);

    if (s == null) {
      throw new ConfigurationException("The property is null: " + name);
    } else if (s.length() == 0) {
      throw new ConfigurationException("The property is empty: " + name);
    } else {
      return s.trim();
    }
  }

  /**
   * Reads the given property as a string and returns it.
   * 
   * @param name The property name
   * @param def The default value
   * @param props The set of properties
   * @return The value read
   * @throws ConfigurationException If the property is not configured or it's empty
   */
  public static String getString(String name, String def, Properties props) throws ConfigurationException {
    String s = props.getProperty(name, def);

    if (s == null) {
      throw new ConfigurationException("The property is null: " + name);
    } else if (s.length() == 0) {
      throw new ConfigurationException("The property is empty: " + name);
    } else {
      return s.trim();
    }
  }
}
