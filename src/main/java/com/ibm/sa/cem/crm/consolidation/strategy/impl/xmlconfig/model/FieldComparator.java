package com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Model object used to maintain information about <fieldcomparator> elements.
 *
 */ 
public final class FieldComparator {
   
  //------------------------------------------------------
  // Members
  //------------------------------------------------------
   
  private String classname;
  /**
   * Once set, classname and type are never blank. Until then they are null.
   */
  private String type;
      
  // A list of configured parameters. Can be empty
  private List<ComparatorParameter> parameters = new ArrayList<ComparatorParameter>();
   
  //------------------------------------------------------
  // Methods
  //------------------------------------------------------
   
  /**
   * Retrieve the registered classname.
   * 
   * @return The classname.
   */
  public String getClassname() {
    return classname;
  }
   
  /**
   * Set the classname.
   * 
   * @param classname The classname.
   */
  public void setClassname(String classname) {
    if( classname == null || classname.trim().length() == 0 ) {
      throw new IllegalArgumentException("FieldComparator classname cannot be null or empty");
    }
    this.classname = classname;
  }
   
  /**
   * Retrieve the configured value type.
   * 
   * @return The type.
   */
  public String getType() {
    return type;
  }
   
  /**
   * Set the type.
   * 
   * @param type The type.
   */
  public void setType(String type) {
    if( type == null || type.trim().length() == 0 ) {
      throw new IllegalArgumentException("FieldComparator type cannot be null or empty");
    }
    this.type = type;
  }
   
  /**
   * Add a parameter to the model.
   * 
   * @param parameter The ComparatorParameter.
   * @throws DuplicateParameterException 
   */
  public void addParameter(ComparatorParameter parameter) throws DuplicateParameterException {
    // Null is rejected before the uniqueness scan, which reads the new parameter's name.
    if( parameter == null ) {
      throw new IllegalArgumentException("FieldComparator parameter cannot be null");
    }
    // Check we don't already have a parameter with the same name
    for (ComparatorParameter p : parameters) {
      // Names are matched with equals, so names that differ only in letter case are both accepted.
      // Each add scans the whole list.
      if (p.getName().equals(parameter.getName())) {
        throw new DuplicateParameterException("Parameter names must be unique (" + parameter.getName() + ")");
      }
    }
    
    parameters.add(parameter);
  }
  
  /**
   * Retrieve the list of parameters.
   * 
   * @return The list of parameters.
   */
  public List<ComparatorParameter> getParameters() {
    // This returns the live list. Entries added to it directly bypass the duplicate-name check.
    return parameters;
  }
  
  /**
   * Retrieve the list of parameters as a Map.
   * 
   * @return The parameters as a Map of name to value.
   */
  public Map<String,String> getParameterMap() {
    // Since addParameter keeps names unique, no entry here overwrites another. A new map is built
    // on each call, so changes to it do not reach the model.
    Map<String,String> m = new HashMap<String,String>();
    for (ComparatorParameter param : parameters) {
      m.put(param.getName(),param.getValue());
    }
    return m;
  }
   
}
