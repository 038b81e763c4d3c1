package com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.model;

/**
 * Model object used to maintain information about <copyfield> elements.
 *
 */ 
public final class CopyField {
   
  //------------------------------------------------------
  // Members
  //------------------------------------------------------
   
  private String field;
  /**
   * sourceType, like field, is null until its setter succeeds.
   */
  private String sourceType;
     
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
    // Null or whitespace-only names are rejected with IllegalArgumentException, so a stored field
    // is never blank.
    if( field == null || field.trim().length() == 0 ) {
      throw new IllegalArgumentException("CopyField field cannot be null or empty");
    }
    this.field = field;
  }
   
  /**
   * Retrieve the source type.
   * 
   * @return The source type.
   */
  public String getSourceType() {
    return sourceType;
  }
   
  /**
   * Set the source type.
   * 
   * @param sourceType The source type.
   */
  public void setSourceType(String sourceType) {
    // The same non-blank rule applies to the source type.
    if( sourceType == null || sourceType.trim().length() == 0 ) {
      throw new IllegalArgumentException("CopyField sourceType cannot be null or empty");
    }
    this.sourceType = sourceType;
  }
   
}
