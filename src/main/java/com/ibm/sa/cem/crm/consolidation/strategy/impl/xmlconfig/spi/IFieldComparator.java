package com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.spi;

import com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.MergeException;
import com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.model.MergeField;

/**
 * Implementations decide whether a merge source field value counts as equal to the master value
 * for one configured field, returning true when they match.
 */
public interface IFieldComparator {

	/**
	 * Method to provide an ability to compare internal or external systems of a merge
	 * source field value with a master customer field value.
	 * 
	 * @param sourceFieldValue Field value of a merge source customer.
	 * @param masterFieldValue Field value of a master customer.
	 * @param xmlField XML field model object of a field being compared.
	 * @return TRUE: objects are equal, otherwise FALSE.
	 * @throws MergeException 
	 */
	public boolean compare(Object sourceFieldValue, Object masterFieldValue, MergeField xmlField) throws MergeException;
}
