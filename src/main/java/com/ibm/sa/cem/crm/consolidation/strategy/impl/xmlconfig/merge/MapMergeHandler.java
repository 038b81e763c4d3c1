package com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.merge;

import com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.MergeException;
import com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.model.ConcatenateField;
import com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.model.MergeRule;
import com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.spi.IMergeHandler;
import com.ibm.sa.cem.crm.service.spi.transfer.ICustomerRecord;
import com.ibm.sa.cem.crm.service.transfer.DefaultCustomerRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Simple implementation of merge functionality which merges the values of two customer 
 * records into a single ICustomerRecord.
 *
 */
public class MapMergeHandler implements IMergeHandler {
    
  /**
   * Method which merges two ICustomerRecord instances. The fields of the second 
   * ICustomerRecord are written first, so the data in the first ICustomerRecord
   * overwrites them where both contain the same field.
   * 
   * @param recordA The first ICustomerRecord.
   * @param recordB The second ICustomerRecord.
   * @param rule Merge rule which specifies which fields should be merged.
   * 
   * @return ICustomerRecord The merged ICustomerRecord.
   * @throws MergeException 
   */
  public ICustomerRecord merge(ICustomerRecord recordA, ICustomerRecord recordB, MergeRule rule) throws MergeException {
    // The result is always a new record. A source that is not Map based contributes nothing to it.
    DefaultCustomerRecord mergedRecord = new DefaultCustomerRecord();

    // Process the fields for recordB first; recordA's fields are written afterwards.
    mergeFields(mergedRecord, recordB,rule,true);
    // Because recordB is written first and recordA second, recordA's plain fields replace
    // recordB's under the same key. Concatenated fields instead keep both values, with recordB's
    // first.
    mergeFields(mergedRecord, recordA,rule,false);
    
    return mergedRecord;
  }
  
  
  /**
   * candidateMerge decides which side of each ConcatenateField the source's field names are
   * matched against. When true it uses candidateField, otherwise field.
   */
  private void mergeFields(DefaultCustomerRecord mergeTarget, ICustomerRecord mergeSource, MergeRule rule,boolean candidateMerge) throws MergeException {
    
	  // only map based records can be merged
    if (!(mergeSource instanceof Map)) return;
    
    Map source = (Map)mergeSource;
    
    // The types entry is removed from the source so the field loop below does not copy it as a
    // plain field. It is put back on the source at the end.
    List<String> customerTypes = (List<String>) source.remove("ibm:customer:types");
    // merge all customerTypes into the target list without duplicates
    if (customerTypes != null) {
      List<String> allTypes = mergeTarget.getCustomerTypes();
      // A copy of the first list seen is stored. Types from the other record are then appended to
      // that copy.
      if (allTypes == null) {
        mergeTarget.setCustomerTypes(new ArrayList<String>(customerTypes));
      } else {
        for (int i=0; i < customerTypes.size();i++) {
          String type = customerTypes.get(i);
          // Order is kept and duplicates are skipped. For example, [A, B] then [B, C] gives [A, B,
          // C].
          if (!allTypes.contains(type)) {
            allTypes.add(type);
          }
        }
      }
    }
    
    Set fieldNames = source.keySet();
    
    enterFieldLoop1:
      for (Object f: fieldNames) {
    	
    	  String fieldName = f.toString();
    	  String newKeyInMergeTarget = getConcatFieldName(fieldName,rule,candidateMerge);
    	  
    	  // Not a concatenation source, so the value is stored under its own name and replaces any
    	  // earlier value.
    	  if (newKeyInMergeTarget == null) {
    		  // not a field to be concatenated
    		  mergeTarget.put(fieldName,source.get(f));
            continue enterFieldLoop1;
    	  }
    	  
    	  if (!mergeTarget.containsKey(newKeyInMergeTarget)) {
    		  // not yet there, so just add it
    		  mergeTarget.put(newKeyInMergeTarget, source.get(f));
          continue enterFieldLoop1;
    	  }
    	  
    	  // now we need to concat the fields
    	  Object oCurrentField = mergeTarget.get(newKeyInMergeTarget);
    	  
    	  // An existing List collects further values. For example, "x" then "y" becomes ["x",
    	  // "y"], and a third value is appended to that list.
    	  if (oCurrentField instanceof List) {
    		  ((List)oCurrentField).add(source.get(f));
        continue enterFieldLoop1;
    	  }
    	  
    	  List newList = new ArrayList();
    	  newList.add(oCurrentField);
    	  newList.add(source.get(f));
   		  mergeTarget.put(newKeyInMergeTarget, newList);
    	  
      }
    
    // Restores the types removed above. This sets null when the source had none.
    mergeSource.setCustomerTypes(customerTypes);
  }
  
  
  
  /**
   * Returns the targetField of the first ConcatenateField that matches, or null when none does or
   * the rule has no concatenate fields.
   */
  private String getConcatFieldName(String mergeSourceFieldName, MergeRule rule, boolean candidateMerge) {
    // get the right fields list
	  List<ConcatenateField> concatFields = rule.getConcatendateFields();
    
    // if there are no fields to concat -> immediate return
    if (concatFields == null || concatFields.isEmpty()) return null;
    
    enterLoop1: 
      for (ConcatenateField field : concatFields) {
    	  
    	  if (candidateMerge) {
    		  // compare for candidateField
    		  if (mergeSourceFieldName.equals(field.getCandidateField())) {
    	          return field.getTargetField();
    	        }
    		  continue enterLoop1; 
    	  } 
    	  // not a candidateMerge
    	  if (mergeSourceFieldName.equals(field.getField())) {
	          return field.getTargetField();
    	  }
    	  
      }
    
    return null;
  }
  
  
}
