package com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.comparator;

import com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.MergeException;
import com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.model.FieldComparator;
import com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.model.MergeField;

/**
 * Simple comparator that compares Strings.
 * 
 * Optionally parameters can be supplied to enable case insensitive compare.
 * 
 *
 */
public class StringComparator extends BaseComparator {
  
  //------------------------------------------------------
  // Static Members
  //------------------------------------------------------
  
  public static final String PARAM_CASESENSITIVE = "caseSensitive";
   
  //------------------------------------------------------
  // Methods
  //------------------------------------------------------
  /**
   * Method which compares two Strings. Comparison can either be case sensitive or insensitive
   * depending on a parameter passed in the configuration. End user must provide these 
   * parameters in the mergerules.xml in order to override the default comparison value.
   * 
   * @param fieldA First String.
   * @param fieldB Second String.
   * 
   * @return True if the strings are equal, false otherwise.
   */
  public boolean compare(Object fieldA, Object fieldB, MergeField mergeField) throws MergeException {	

    // Retrieve the FieldComparator config
    FieldComparator comparator = mergeField.getComparator();
    
    // A comparator element is required even when it carries no parameters. Without one, every
    // comparison fails with MergeException. If caseSensitive is not configured, the comparison is
    // case sensitive.
    if (null == comparator) {
      String msg = "StringComparator configuration not available";      
      throw new MergeException(msg);      	
    }

    // How shall we compare
    boolean caseSensitiveFlag = getBooleanParam(
    		PARAM_CASESENSITIVE,
    		comparator,
    		true);

    // Values are compared by their text form, so an Integer 7 and the String "7" match. Neither
    // value may be null here, since toString is called on both.
    String strA = fieldA.toString();
    String strB = fieldB.toString();
    
    // Compare as configured
    return caseSensitiveFlag ? strA.equals(strB) : strA.equalsIgnoreCase(strB);

  }

}
