package com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.model;

/**
 * Model object used to maintain information about <dropfield> elements.
 *
 */ 
public final class DropField {
   
  //------------------------------------------------------
  // Members
  //------------------------------------------------------
   
  private String field;
     
  //------------------------------------------------------
  // Methods
  //------------------------------------------------------
   
  /**
   * Retrieve the containing field.
   * 
   * @return The field.
   */
  public String getField() {
    return field;
  }
   
  /**
   * Set the field.
   * 
   * @param field The field.
   */
  public void setField(String field) {
    // A null or whitespace-only name is rejected. getField returns null only when this setter was
    // never called.
    if( field == null || field.trim().length() == 0 ) {
      throw new IllegalArgumentException("DropField field cannot be null or empty");
    }
    this.field = field;
  }
   
}
