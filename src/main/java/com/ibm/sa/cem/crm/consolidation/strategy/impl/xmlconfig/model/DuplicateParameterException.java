package com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.model;

/**
 * Exception thrown if a duplicate named parameter is added.
 *
 */
public class DuplicateParameterException extends Exception {

  //------------------------------------------------------
  // Static Members
  //------------------------------------------------------

  private static final long serialVersionUID = 1L;

  //------------------------------------------------------
  // Constructor
  //------------------------------------------------------

  public DuplicateParameterException(String theMessage) {
    // This is a checked exception. FieldComparator.addParameter throws it when a parameter's name
    // is already present.
    super(theMessage);
  }
}
