/*
 * Rewrites the fact table name for a query and wraps it, with the query name and parameters, in a
 * single SummaryContext. Device and manufacturer summary queries cut the name just after "_FT" and
 * append the device summary suffix. Customer group queries and GroupFailures replace the first
 * "_CR" after "_FT" with "_CG". The five failure reports then get the failures suffix unless the
 * name already ends with it.
 */
package com.ibm.sa.sqm.dseng.summary.pre412;

import com.caldazo.config.url.URLPropertiesConfiguration;
import com.ibm.sa.cem.common.exception.InitialisationException;
import com.ibm.sa.sqm.dseng.summary.AbstractSummaryContextResolver;
import com.ibm.sa.sqm.dseng.summary.SummaryContext;

import java.util.Map;
import java.util.Properties;

public class Pre412SummaryContextResolver extends
		AbstractSummaryContextResolver {
	
	private static final String FACTTABLE_KEY_CUSTOMER = "_CR";

	private static final String FACTTABLE_KEY_CUSTOMERGROUP = "_CG";

	private static final String FACTTABLE_KEY_FACTTABLE = "_FT";
	
	private static final String PROPERTY_KEY_FACT_TABLE_SUFFIX_DE_MC = "com.ibm.sa.cem.cellular.ui.data.servicedata.plugin.facttable.suffix.devicesummary";
	
	private static final String PROPERTY_KEY_FACT_TABLE_SUFFIX_FAIL = "com.ibm.sa.cem.cellular.ui.data.servicedata.plugin.facttable.suffix.failures";
	
	/**
	 * These defaults hold until initialise reads overriding values, so configured suffixes apply
	 * only to calls made after initialise.
	 */
	private String suffixDeviceSummary = "_DE_MC";
	
	private String SuffixFailures = "_FL";

	/**
	 * 
	 * @see com.ibm.sa.sqm.dseng.summary.AbstractSummaryContextResolver#getSummaryContext(java.lang.String,
	 *      java.lang.String, java.util.Map)
	 */
	@Override
	public SummaryContext[] getSummaryContext(String baseTable,
			String queryName, Map<String, Object> queryParams) {
		if(queryName.equals(CellularDatasetConst.SUMMARY_DEVICES_REPORT) || queryName.equals(CellularDatasetConst.SUMMARY_MANUFACTURER_REPORT)){
			// Keeps the name up to and including "_FT", e.g. "X_CR_FT_CR_FL" gives endIndex 4 + 3
			// = 7, so "X_CR_FT" plus "_DE_MC".
			int endIndex = baseTable.indexOf(FACTTABLE_KEY_FACTTABLE) + FACTTABLE_KEY_FACTTABLE.length();
			String baseTableName = baseTable.substring(0, endIndex);
			baseTable = baseTableName + suffixDeviceSummary;
		} else if (queryParams.containsKey("CustomerGroup.id")
				|| queryName.equals(CellularDatasetConst.GROUP_FAILURES_REPORT)) {

			// Only the part from "_FT" on is rewritten, so a "_CR" before it survives, e.g.
			// "A_CR_FT_CR" becomes "A_CR" + "_FT_CG".
			int indexofFT = baseTable.indexOf(FACTTABLE_KEY_FACTTABLE);
			String head = baseTable.substring(0, indexofFT);
			String tail = baseTable
					.substring(indexofFT, baseTable.length());
			
			tail = tail.replaceFirst(FACTTABLE_KEY_CUSTOMER, FACTTABLE_KEY_CUSTOMERGROUP);

			baseTable = head + tail;
		}

		//append _FL for FailureHistory, FailureCauses, FailureMetrics, FailureDevice or FailureLocation
		if(queryName.equals(CellularDatasetConst.FAILURE_CAUSES_REPORT) 
				|| queryName.equals(CellularDatasetConst.FAILURE_HISTORY_REPORT)
				|| queryName.equals(CellularDatasetConst.FAILURE_LOCATION_REPORT)
				|| queryName.equals(CellularDatasetConst.FAILURE_DEVICES_REPORT)
				|| queryName.equals(CellularDatasetConst.FAILURE_METRICS_REPORT)
		){
			// Comparing the tail stops a double suffix, e.g. "T_FT_CR_FL" stays as is while
			// "T_FT_CR" becomes "T_FT_CR_FL".
			String suffix = baseTable.substring(baseTable.length()-SuffixFailures.length(), baseTable.length());
			if(!SuffixFailures.equals(suffix)){
				if(this.LOGGER.isDebug4On()){
					this.LOGGER.debug4("Pre412SummaryContextResolver: add failure suffix");
				}
				baseTable = baseTable + SuffixFailures;
			}
		}
		
		// Create summary context and return result
		SummaryContext summCtxt = new SummaryContext();
		summCtxt.setQueryName(queryName);
		summCtxt.setFactTable(baseTable);
		summCtxt.setExecutionParameters(queryParams);

		return new SummaryContext[] { summCtxt };
	}
	
	/**
	 * 
	 * @see com.ibm.sa.sqm.dseng.summary.AbstractSummaryContextResolver#initialise(java.util.Properties)
	 */
	@Override
	public void initialise(Properties conf) throws InitialisationException {
		// read the suffix properties from the common configuration
        URLPropertiesConfiguration properties = CellularConfigurationUtil
                            .getProperties(CellularConfigurationUtil.CONFIG_FILE_COMMON);
        // If the lookup returned null, or a property is missing, the matching default suffix stays
        // in place.
        if (properties != null) {		
            String sfDeviceSummary = properties.getProperty(PROPERTY_KEY_FACT_TABLE_SUFFIX_DE_MC);
            if(sfDeviceSummary!=null){
				this.suffixDeviceSummary = sfDeviceSummary;
            }
			String sfFailures = properties.getProperty(PROPERTY_KEY_FACT_TABLE_SUFFIX_FAIL);
			if(sfFailures!=null){
				this.SuffixFailures = sfFailures;
			}
        }
	}
}
