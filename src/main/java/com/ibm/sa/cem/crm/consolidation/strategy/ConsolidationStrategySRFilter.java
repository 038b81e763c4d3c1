/*
 * Filters a list of customer records by handing it to a pluggable consolidation strategy. The
 * constructor installs a pass-through strategy, and setProperties may swap in a class named by the
 * strategy property, created by reflection and then given the same properties. filter delegates to
 * whichever strategy is current, keeping the input list when it is empty or the strategy returns
 * null. At debug level it also logs each resulting record.
 */
package com.ibm.sa.cem.crm.consolidation.strategy;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.sa.cem.crm.CRMServiceException;
import com.ibm.sa.cem.crm.consolidation.strategy.impl.NonConsolidatingStrategy;
import com.ibm.sa.cem.crm.consolidation.strategy.spi.IConsolidationStrategy;
import com.ibm.sa.cem.crm.module.manager.spi.ICRMModuleResultFilter;
import com.ibm.sa.cem.crm.service.spi.transfer.ICustomerRecord;
import com.ibm.sa.cem.crm.service.transfer.DefaultCustomerRecord;

import java.util.List;
import java.util.Properties;

/**
 * Strategy based filter for the SRs
 * <p>
 * Consolidates SRs using the configured {@link IConsolidationStrategy} 
 * class
 * </p>
 *
 */
public class ConsolidationStrategySRFilter implements ICRMModuleResultFilter {
	private CTLogger logger = null;

	/**
	 * Property for the consolidation strategy
	 */
	private static final String PROP_STRATEGY_IMPL = "consolidation.module.strategy";



	/**
	 * Actions to carry out
	 */
	private IConsolidationStrategy strategy = null;

	public ConsolidationStrategySRFilter() {
		logger = LoggingManager.getLogger(ConsolidationStrategySRFilter.class);
		// Pass-through default so filter works even if setProperties is never called or names no
		// class.
		strategy = new NonConsolidatingStrategy();
	}	

	public void setProperties(Properties props) {
		if (props == null) {
			throw new IllegalArgumentException("The properties for the consolidation strategy are null.");
		}

		if (logger.isDebug4On()) {
			logger.debug4("ConsolidationStrategySRFilter : setProperties : [" + props + "]");
		}

		String strategyImpl = props.getProperty(PROP_STRATEGY_IMPL);

		// A blank or whitespace-only class name keeps the strategy already set, which is the
		// pass-through one unless an earlier call replaced it.
		if ((strategyImpl == null) || (strategyImpl.trim().length() == 0)) {
			// default No-op strategy already set in constructor
			if (logger.isDebug4On()) {
				logger.debug4("ConsolidationStrategyFactory: no consolidation strategy defined");
			}
			return;
		}

		try {
			// The class needs a public no-argument constructor and must implement
			// IConsolidationStrategy, or a ClassCastException reaches the catch below. The field
			// is assigned before initialize runs.
			this.strategy = (IConsolidationStrategy) Class.forName(strategyImpl).newInstance();

			// Bless the strategy with the properties
			strategy.initialize(props);

		} catch (Exception e) {
			Object[] params = new Object[] { strategyImpl };
			// Any failure, whether class lookup, cast, instantiation or initialize, becomes an
			// unchecked Error rather than a CRMServiceException.
			throw new Error(logger.error(53, params, e));
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.sa.cem.crm.module.manager.spi.ICRMModuleResultFilter#initialize()
	 */
	@Override
	public void initialize() throws CRMServiceException {
		
	}

	/* (non-Javadoc)
	 * @see com.ibm.sa.cem.crm.module.manager.spi.ICRMModuleResultFilter#release()
	 */
	@Override
	public void release() {

	}

	/* (non-Javadoc)
	 * @see com.ibm.sa.cem.crm.module.manager.spi.ICRMModuleResultFilter#filter(java.util.List)
	 */
	@Override
	public List<ICustomerRecord> filter(List<ICustomerRecord> records)
			throws CRMServiceException {
		// Don't know what to do, so just bail
		if ((records == null) || (records.size() == 0)) {
			// A null or empty list goes back unchanged without calling the strategy.
			return records;
		}

		if (logger.isDebug4On()) {
			logger.debug4("ConsolidationStrategySRFilter: filter [" + records.size() + "] records");
		}

		List<ICustomerRecord> results = strategy.consolidate(records);

		// A null result from the strategy leaves the original records in force.
		if (results == null) {
			return records;
		}

		if(logger.isDebug4On()) {
			StringBuffer buffer = new StringBuffer();
			
			for(int i = 0; i < results.size(); i++) {
				ICustomerRecord c = results.get(i);
				buffer.append(" Module [");
				buffer.append(c.getModuleName());
				buffer.append("] : Name [");
				buffer.append(c.getFullName());
				buffer.append("]");
				
				if(c instanceof DefaultCustomerRecord) {
					buffer.append("\t");
					buffer.append("[");
					DefaultCustomerRecord tmp = (DefaultCustomerRecord) c; 
					for(String t : tmp.keySet()) {
						buffer.append(t);
						buffer.append(" = ");
						buffer.append(tmp.get(t));
						buffer.append(", ");
					}
					buffer.append("]");
				}
				
				logger.debug4(buffer.toString().trim());
				// The buffer is reused, so clearing it keeps each record on its own log line.
				buffer.delete(0, buffer.length());
			}
			
		}

		return results;
	}



}
