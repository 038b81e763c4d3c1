package com.ibm.sa.cem.crm.consolidation.strategy.impl;

import com.caldazo.config.ConfigurationException;
import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig.BaseConsolidationStrategy;
import com.ibm.sa.cem.crm.service.spi.transfer.ICustomerRecord;
import com.ibm.sa.cem.crm.service.transfer.DefaultCustomerRecord;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Merges records based on the value of a field
 *
 */
public class DefaultPropertyMatchingStrategy extends BaseConsolidationStrategy {
	/**
	 * Name of the field to use to match records with
	 */
	private static final String PROP_MATCH_FIELD = "match.field";
	
	/**
	 * Stays null when the config entries are missing, the lookup fails or match.field is unset;
	 * consolidate then returns its input unchanged.
	 */
	private String matchField;
	
	/**
	 * Logger for warnings, errors and other useful information
	 */
	private CTLogger logger = null;

	public DefaultPropertyMatchingStrategy() {
		logger = LoggingManager.getLogger(DefaultPropertyMatchingStrategy.class);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.sa.cem.crm.consolidation.strategy.spi.IConsolidationStrategy#initialize(java.util.Properties)
	 */
	@Override
	public void initialize(Properties props) {
		if (props == null) {
			// Null properties fail at once, whereas missing config entries only leave the strategy
			// as a pass-through.
			throw new NullPointerException();
		}

		String configDir = props.getProperty(PROP_STRATEGY_CONFIG_DIR);
		String configFile = props.getProperty(PROP_STRATEGY_CONFIG_FILE);

		// Looks like we don't have any config props, so default to non-consolidated merge.
		// It will just return the records unmerged
		if ((configDir == null) || (configFile == null)) {
			if (logger.isDebug4On()) {
				logger.debug4("DefaultPropertyMatchingStrategy: no configuration provided");
			}
			return;
		}

		try {
			ConfigurationManager cmgr = ConfigurationManagerFactory.getInstance();
			// A lookup result that is not a URLPropertiesConfiguration throws ClassCastException,
			// which neither catch below handles.
			URLPropertiesConfiguration configProps = (URLPropertiesConfiguration) cmgr.lookup(configDir, configFile);

			// Grab the name of the field that we are using to match records
			// If none is given, then just work with individual records, i.e. 
			// no merging
			matchField = configProps.getProperty(PROP_MATCH_FIELD);
			if(matchField == null) {
				if (logger.isDebug4On()) {
					logger.debug4("DefaultPropertyMatchingStrategy: match.field not set, records will not be merged");
				}
			}
		} catch (ConfigurationException e) {
			// Lookup failures are only logged; matchField keeps its previous value, which is null
			// on the first call.
			logger.error(e);
		} catch (CTException e) {
			logger.error(e);
		}
		
	}

	/* (non-Javadoc)
	 * @see com.ibm.sa.cem.crm.consolidation.strategy.spi.IConsolidationStrategy#consolidate(java.util.List)
	 */
	@Override
	public List<ICustomerRecord> consolidate(List<ICustomerRecord> records) {
		if(records == null) { 
			if (logger.isDebug4On()) {
				logger.debug4("DefaultPropertyMatchingStrategy: record list null");
			}
			return records;
		}

		if(matchField == null) {
			if (logger.isDebug4On()) {
				logger.debug4("DefaultPropertyMatchingStrategy: no match field specified");
			}
			return records;
		}

		// Any records which we can't merge because the field required is null, set aside
		List<ICustomerRecord> unmergeableRecords = new ArrayList<ICustomerRecord>();

		// The final list of merged records
		List<ICustomerRecord> mergedRecords = new ArrayList<ICustomerRecord>();

		// Field-value record mapping
		Map<Object,List<ICustomerRecord>> customerMap = new LinkedHashMap<Object,List<ICustomerRecord>>();

		// Example: match values A, B, A, null give three results, the merged A pair, then B, then
		// the null record.
		for(ICustomerRecord record : records) {
			Object fieldValue = null;
			try {
				fieldValue = this.getPropertyValue(record, matchField);
			} catch (Exception e) {
				// Problems grabbing the field, so just leave it alone and don't merge
			}

			if(fieldValue == null) {
				unmergeableRecords.add(record);
				continue;
			}

			// Groups are keyed by equals and hashCode, so Integer 1 and Long 1 form separate
			// groups.
			if(!customerMap.containsKey(fieldValue)) {
				customerMap.put(fieldValue, new ArrayList<ICustomerRecord>());
			}
			customerMap.get(fieldValue).add(record);
		}

		// By now, we have all records mapped correctly
		// Now iterate over the keys
		for(Object fieldValue : customerMap.keySet()) {
			List<ICustomerRecord> allRecords = customerMap.get(fieldValue);
			// Every group, even one of a single record, becomes a new DefaultCustomerRecord rather
			// than the original object.
			mergedRecords.add(mergeRecords(allRecords));
		}

		// Now add the unmergable records to the list
		mergedRecords.addAll(unmergeableRecords);

		// Records without a match value come after all merged groups, not in their original
		// positions.
		return mergedRecords;
	}

	/**
	 * Each record must be a DefaultCustomerRecord or the cast throws ClassCastException. Records
	 * are copied in list order, so on a shared key the later record's value wins.
	 */
	private static ICustomerRecord mergeRecords(List<ICustomerRecord> records) {

		DefaultCustomerRecord mergedRecord = new DefaultCustomerRecord();

		for(ICustomerRecord sourceRecord : records) {
			DefaultCustomerRecord record = (DefaultCustomerRecord) sourceRecord;
			for(String key : record.keySet()) {
				mergedRecord.put(key, record.get(key));
			}
		}

		return mergedRecord;
	}

}
