package com.ibm.sa.cem.crm.consolidation.strategy.impl;

import com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.BaseConsolidationStrategy;
import com.ibm.sa.cem.crm.service.spi.transfer.ICustomerRecord;

import java.util.List;
import java.util.Properties;

/**
 * No-op strategy for use when we need to do nothing
 *
 */
public class NonConsolidatingStrategy extends BaseConsolidationStrategy {

	/* (non-Javadoc)
	 * @see com.ibm.sa.cem.crm.consolidation.strategy.spi.IConsolidationStrategy#initialize(java.util.Properties)
	 */
	@Override
	public void initialize(Properties prop) {

	}

	/* (non-Javadoc)
	 * @see com.ibm.sa.cem.crm.consolidation.strategy.spi.IConsolidationStrategy#consolidate(java.util.List)
	 */
	@Override
	public List<ICustomerRecord> consolidate(List<ICustomerRecord> records) {
		// Returns the caller's own list, not a copy, so changes to the result also change the
		// input.
		return records;
	}



}
