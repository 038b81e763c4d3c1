package com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.model;

/**
 * A named parameter of a field comparator, e.g. caseSensitive=false.
 */
public class ComparatorParameter {
  private String name;
  private String value;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }
}
