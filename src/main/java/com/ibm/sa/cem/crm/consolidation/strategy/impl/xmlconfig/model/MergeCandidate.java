package com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.model;

/**
 * Model object used to maintain information about <mergecandidate> elements.
 *
 */ 
public final class MergeCandidate {
   
  //------------------------------------------------------
  // Members
  //------------------------------------------------------
   
  private String customerType;
     
  //------------------------------------------------------
  // Methods
  //------------------------------------------------------
   
  /**
   * Retrieve the customer type.
   * 
   * @return The customer type.
   */
  public String getCustomerType() {
    return customerType;
  }
   
  /**
   * Set the customer type.
   * 
   * @param customerType The customer type.
   */
  public void setCustomerType(String customerType) {
    // A null or whitespace-only customer type is rejected. The value stays null until this setter
    // succeeds.
    if( customerType == null || customerType.trim().length() == 0 ) {
      throw new IllegalArgumentException("MergeCandiate customerType cannot be null or empty");
    }
    this.customerType = customerType;
  }
   
}
