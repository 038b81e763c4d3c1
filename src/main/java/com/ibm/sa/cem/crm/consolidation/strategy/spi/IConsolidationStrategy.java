package com.ibm.sa.cem.crm.consolidation.strategy.spi;

import com.ibm.sa.cem.crm.service.spi.transfer.ICustomerRecord;

import java.util.List;
import java.util.Properties;

/**
 * The strategy receives its properties through initialize, and consolidate maps a list of customer
 * records to the consolidated result list.
 */
public interface IConsolidationStrategy {

	/**
	 * Initialize the strategy using the input arguments.
	 * @param properties Initialization properties of the strategy.
	 */
	public void initialize(Properties properties);

	/**
	 * Consolidates a list of customer records providing the consolidated results list.
	 * 
	 * @param icustomerRecords List of customer records.
	 * @return Result of the consolidation.
	 */
	public List<ICustomerRecord> consolidate(List<ICustomerRecord> icustomerRecords);

}
