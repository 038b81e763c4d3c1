package com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.model;

import com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.MergeConfigurationException;

import java.util.ArrayList;
import java.util.List;

/**
 * Model object used to maintain information about <mergerule> elements.
 *
 */ 
public final class MergeRule implements Comparable<MergeRule> {
   
  //------------------------------------------------------
  // Members
  //------------------------------------------------------
  private MergeHandler mergeHandler;
  /**
   * precendence defaults to 0 and is never negative. compareTo orders rules by it ascending, so 1
   * runs before 2.
   */
  private int precendence;
  /**
   * moduleA and moduleB stay null until set. Once set they are never blank.
   */
  private String moduleA = null;
  private String moduleB = null;
  
  /**
   * All four lists are created in the constructor and are never null. Their getters return the
   * live lists.
   */
  private List<MergeField> mergeFields;
  private List<CopyField> copyFields;
  private List<DropField> dropFields;
  private List<ConcatenateField> concatenateFields;

  //------------------------------------------------------
  // Methods
  //------------------------------------------------------
  public MergeRule() {
  	mergeFields = new ArrayList<MergeField>();
  	copyFields = new ArrayList<CopyField>();
  	dropFields = new ArrayList<DropField>();
  	concatenateFields = new ArrayList<ConcatenateField>();
  }
   
  public int getPrecendence() {
    return precendence;
  }
   
  public void setPrecendence(int precedence) {
    // Rejecting negatives keeps the non-negative precondition that compareTo relies on.
    if( precedence < 0 ) {
      throw new IllegalArgumentException("precedence < 0");
    }
    this.precendence = precedence;
  }

  /**
   * Get the first Module name.
   * 
   * @return The first module name. <b>null</b> if moduleA has not been set.
   */
  public String getModuleA() {
    return moduleA;
  }
   
  /**
   * Set moduleA.
   * 
   * @param moduleA The type.
   */
  public void setModuleA(String moduleA) {
    if( moduleA == null || moduleA.trim().length() == 0 ) {
      throw new IllegalArgumentException("MergeRule moduleA cannot be null or empty");
    }
    this.moduleA = moduleA;
  }

  /**
   * Get the second Module name.
   * 
   * @return The second module name. <b>null</b> if moduleB has not been set.
   */
  public String getModuleB() {
    return moduleB;
  }
  
  /**
   * Set moduleB.
   * 
   * @param moduleB The type.
   */
  public void setModuleB(String moduleB) {
    if( moduleB == null || moduleB.trim().length() == 0 ) {
      throw new IllegalArgumentException("MergeRule moduleB cannot be null or empty");
    }
    this.moduleB = moduleB;
  }
  
  public MergeHandler getMergeHandler() {
    return mergeHandler;
  }
   
  /**
   * Unlike the other setters, this accepts null, so getMergeHandler may return null.
   */
  public void setMergeHandler(MergeHandler handler) {
    this.mergeHandler = handler;
  }
  
  public void addMergeField(MergeField field) {
    // Each add method rejects null, so list entries are never null. Duplicates are allowed.
    if( field == null) {
      throw new IllegalArgumentException("MergeRule field cannot be null");
    }
    this.mergeFields.add(field);
  }
   
  public List<MergeField> getMergeFields() {
		return mergeFields;
  }
   
  public void addCopyField(CopyField field) {
    if( field == null) {
      throw new IllegalArgumentException("MergeRule copyField cannot be null");
    }
    this.copyFields.add(field);
  }
  
  public List<CopyField> getCopyFields() {
		return copyFields;
  }
   
  public void addDropField(DropField field) {
    if( field == null) {
      throw new IllegalArgumentException("MergeRule dropField cannot be null");
    }
    this.dropFields.add(field);
  }
   
  public List<DropField> getDropFields() {
		return dropFields;
  }

  public void addConcatenateField(ConcatenateField field) {
    if( field == null) {
      throw new IllegalArgumentException("MergeRule concatenateField cannot be null");
    }
    this.concatenateFields.add(field);
  }
  
	/**
	 * Performs validation on the model.
	 * 
	 * @throws MergeConfigurationException
	 */
	public void validate() throws MergeConfigurationException {

		// Only merge fields are required. The copy, drop and concatenate lists may be empty.
		if (mergeFields.isEmpty()) {
			throw new MergeConfigurationException("MergeRule has no mergeFields");
		}

	}
   
  /**
   * MapMergeHandler reads this list for every source field during a merge.
   */
  public List<ConcatenateField> getConcatendateFields() {
		return concatenateFields;
  }

  /****************
   * Compare this to another merge rule.
   * This is used to ensure they are executed in order of precedence.
   * @param r - The MergeRule to be compared.
   * @return a negative integer, zero, or a positive integer as this object
   *  		is less than, equal to, or greater than the specified object.
   */
  public int compareTo(MergeRule r) {
	  // pre: precedence >= 0
	  // we need this.precedence to sort as 1, 2, ..., n
	  // if this is lower than that then return -1 (less than)
	  // if this is '==' to that then return 0
	  // if this is higher than that then return +1 (greater than)

	  // Compare 2 int's by converting to Integer and use Integer's
	  //   built in compareTo
	  return new Integer(this.precendence).compareTo(new Integer(r.precendence));
  }
  
  /**
   * Describes the modules and precedence of this rule.
   */
  @Override
  public String toString() {
	// Unset modules print as null. For example: "ModuleA [x], ModuleB [null], Precedence [0]".
	StringBuffer buf = new StringBuffer();
	buf.append("ModuleA [");
	buf.append(moduleA);
	buf.append("], "); 
	buf.append("ModuleB [");
	buf.append(moduleB);
	buf.append("], "); 
	buf.append("Precedence [");
	buf.append(this.precendence);
	buf.append("]");
	return buf.toString();
  }
  

}
