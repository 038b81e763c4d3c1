package com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.comparator;

import com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.model.FieldComparator;
import com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.spi.IFieldComparator;

import java.util.Map;

/**
 * Base class for FieldComparator implementations.
 *
 */
public abstract class BaseComparator implements IFieldComparator {
   
  //------------------------------------------------------
  // Methods
  //------------------------------------------------------
   
  /**
   * Method which retrieves a boolean parameter from the fieldComparator.
   * 
   * @param paramName The name of the parameter.
   * @param comparator The comparator.
   * @param defaultValue The value returned if the parameter is not configured.
   * 
   * @return The value of the boolean parameter.
   */
  protected boolean getBooleanParam(String paramName, FieldComparator comparator, boolean defaultValue)
  {
    // getParameterMap builds a fresh map on every call, so this lookup never changes the
    // comparator's configuration.
    Map<String, String> paramMap = comparator.getParameterMap();
    if (paramMap.containsKey(paramName) == false) {
      return defaultValue;
    }
    
    // Boolean.valueOf yields true only for "true" in any letter case. Any other configured text
    // gives false rather than the default.
    return Boolean.valueOf(paramMap.get(paramName)).booleanValue();
  }
}
