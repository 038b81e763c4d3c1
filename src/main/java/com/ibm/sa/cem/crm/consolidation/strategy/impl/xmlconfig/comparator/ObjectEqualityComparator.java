package com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.comparator;

import com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.MergeException;
import com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.model.MergeField;

/**
 * Simple comparator that compares Java Objects using the equals method.
 *
 */
public class ObjectEqualityComparator extends BaseComparator 
{
  //------------------------------------------------------
  // Methods
  //------------------------------------------------------
   
  /**
   * Method which compares two Objects.
   * 
   * @param fieldA First object.
   * @param fieldB Second object.
   * 
   * @return True if the objects are equal, false otherwise.
   */
  public boolean compare(Object fieldA, Object fieldB,MergeField mergeField) throws MergeException
  {
    // A null on either side never matches, so two nulls compare as unequal. Otherwise the result
    // follows fieldA's own equals method.
    return (fieldA != null) && 
           (fieldB != null) && 
           (fieldA.equals(fieldB));
  }

}
