/*
 * Holds one concatenation entry of a merge rule: a field name, a candidate field name and a target
 * field name, each set through a setter that rejects null or blank text. MapMergeHandler matches
 * candidateField against the second record's keys and field against the first record's keys, and
 * writes either match under targetField, gathering values that reach the same target into a list.
 */
package com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.model;

/**
 * Model object used to maintain information about <concatenatefield> elements.
 *
 */ 
public final class ConcatenateField {
   
  //------------------------------------------------------
  // Members
  //------------------------------------------------------
   
  private String field;
  private String candidateField;
  private String targetField;
   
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
    // Null is tested first, so trim is never called on it; whitespace-only input such as "  "
    // trims to length 0 and is rejected too.
    if( field == null || field.trim().length() == 0 ) {
      throw new IllegalArgumentException("ConcatenateField field cannot be null or empty");
    }
    this.field = field;
  }

  /**
   * Retrieve the candidateField.
   * 
   * @return candidateField.
   */
  public String getCandidateField() {
	return candidateField;
  }

  public void setCandidateField(String candidateField) {
    if( candidateField == null || candidateField.trim().length() == 0 ) {
      throw new IllegalArgumentException("ConcatenateField cadidateField cannot be null or empty");
    }
    this.candidateField = candidateField;
  }

  public void setTargetField(String targetField) {
	    if( targetField == null || targetField.trim().length() == 0 ) {
	      throw new IllegalArgumentException("ConcatenateField targetField cannot be null or empty");
	    }
	    this.targetField = targetField;
  }
  
  public String getTargetField() {
		return targetField;
   }
  
  
}
