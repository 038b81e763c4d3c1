package com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.spi;

import com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.MergeException;
import com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.model.MergeRule;
import com.ibm.sa.cem.crm.service.spi.transfer.ICustomerRecord;

/**
 * Implementations apply customer specific merge logic for one rule, folding the duplicate record
 * into the master and returning the master record as it stands after the merge.
 */
public interface IMergeHandler {

	/**
	 * Method to provide an ability to handle customer record's attributes merge
	 * using customer specific requirements.
	 * 
	 * @param masterCustomerRecord The master record of the customer merge.
	 * @param duplicateCustomerRecord A customer duplicate record that has been merged into master.
	 * @param xmlRule The merge rule being applied.
	 * @return ICustomerRecord The master record after merge is complete.
	 * @throws MergeException
	 */
	public ICustomerRecord merge(ICustomerRecord masterCustomerRecord, ICustomerRecord duplicateCustomerRecord,
	                             MergeRule xmlRule) throws MergeException;
	
}
