package com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.model;

/**
 * Model object used to maintain information about <mergefield> elements.
 *
 */ 
public final class MergeField {
   
  //------------------------------------------------------
  // Members
  //------------------------------------------------------
   
  private String fieldA;
  private String fieldB;
  /**
   * The comparator stays null until set. StringComparator throws MergeException when it finds
   * none.
   */
  private FieldComparator comparator;
   
  //------------------------------------------------------
  // Methods
  //------------------------------------------------------
   
  /**
   * Retrieve fieldA.
   * 
   * @return fieldA.
   */
  public String getFieldA() {
    return fieldA;
  }
   
  /**
   * Set fieldA.
   * 
   * @param fieldA The field name.
   */
  public void setFieldA(String fieldA) {
    // Both field names must be non-blank once set. Null or whitespace-only names are rejected.
    if( fieldA == null || fieldA.trim().length() == 0 ) {
      throw new IllegalArgumentException("MergeField fieldA cannot be null or empty");
    }
    this.fieldA = fieldA;
  }
    
  /**
   * Retrieve fieldB.
   * 
   * @return fieldB.
   */
  public String getFieldB() {
    return fieldB;
  }
   
  /**
   * Set fieldB.
   * 
   * @param fieldB The field name.
   */
  public void setFieldB(String fieldB) {
    if( fieldB == null || fieldB.trim().length() == 0 ) {
      throw new IllegalArgumentException("MergeField fieldB cannot be null or empty");
    }
    this.fieldB = fieldB;
  }
   
  /**
   * Retrieve the comparator.
   * 
   * @return The comparator.
   */
  public FieldComparator getComparator() {
    return comparator;
  }
   
  /**
   * Set the comparator.
   * 
   * @param theComparator The FieldComparator.
   */
  public void setComparator(FieldComparator theComparator) {
    // Null is rejected here, but a MergeField whose setter was never called still returns a null
    // comparator.
    if (theComparator == null) {
      throw new IllegalArgumentException("MergeField comparator cannot be null");
    }
    
    this.comparator = theComparator;
  }
}
