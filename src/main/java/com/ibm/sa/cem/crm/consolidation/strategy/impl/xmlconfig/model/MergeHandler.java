package com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.model;

/**
 * Model object used to maintain information about <mergehandler> elements.
 *
 */ 
public final class MergeHandler {
   
  //------------------------------------------------------
  // Members
  //------------------------------------------------------
   
  private String classname;
      
  //------------------------------------------------------
  // Methods
  //------------------------------------------------------
   
  /**
   * Retrieve the classname of the handler.
   * 
   * @return The classname of the handler.
   */
  public String getClassname() {
    return classname;
  }
   
  /**
   * Set the handler classname.
   * 
   * @param classname The handler classname.
   */
  public void setClassname(String classname) {
    // Null and whitespace-only names are both rejected, even though the message mentions only
    // null.
    if( classname == null || classname.trim().length() == 0 ) {
      throw new IllegalArgumentException("MergeHandler classname cannot be null");
    }
    this.classname = classname;
  }
    
}
