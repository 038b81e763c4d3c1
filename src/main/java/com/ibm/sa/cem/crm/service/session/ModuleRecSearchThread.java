package com.ibm.sa.cem.crm.service.session;

import com.ibm.sa.cem.crm.module.manager.CRMModuleManager;
import com.ibm.sa.cem.crm.module.spi.CRMPluginModule;
import com.ibm.sa.cem.crm.module.spi.ICRMPluginModule;
import com.ibm.sa.cem.crm.service.spi.transfer.CustomerRecord;
import com.ibm.sa.cem.crm.service.spi.transfer.CustomerSearchCriteria;
import com.ibm.sa.cem.crm.service.spi.transfer.ICustomerRecord;
import com.ibm.sa.cem.crm.service.spi.transfer.ICustomerSubsetSearchCriteria;
import com.ibm.sa.cem.crm.service.transfer.DefaultCustomerRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Combines searching multiple modules in a thread to parallelize the search operations.
 * 
 *
 */
class ModuleRecSearchThread implements Runnable {

	/**
	 * Flag indicating if the search is finished.
	 */
	private volatile boolean finished = false;

	/**
	 * Flag indicating if the search failed.
	 */
	private volatile boolean failed = false;
	
	/**
	 * Exception that was thrown during the search.
	 */
	private Exception exception;
	
	/**
	 * The searchCriteria to apply.
	 */
	private final CustomerSearchCriteria searchCriteria;
	/**
	 * The plugin module to use for the search.
	 */
	private final CRMPluginModule pluginModule;
	
	/**
	 * The result of the search.
	 */
	private List<ICustomerRecord> result = null;

        /**
         * The {@link ICustomerSubsetSearchCriteria} used for a subset search.
         */
        private final ICustomerSubsetSearchCriteria subsetSearchCriteria;
	
	/**
	 * Creates a new search thread, which searches the passed module with the supplied searchCriteria.
	 * @param module the module to be used for the search.
	 * @param criteria the search criteria.
	 */
	public ModuleRecSearchThread(CRMPluginModule module, CustomerSearchCriteria criteria) {
		// Each constructor leaves exactly one of searchCriteria and subsetSearchCriteria non-null;
		// performLookup relies on this to choose its branch.
		if(module == null) {
			throw new IllegalArgumentException("module argument cannot be null");
		}
		this.pluginModule = module;
		
		if(criteria == null) {
			throw new IllegalArgumentException("criteria argument cannot be null");
		}
		this.searchCriteria = criteria;
                this.subsetSearchCriteria = null;
	}
	
	/**
	 *  Creates a new search thread, which searches the passed module with the supplied subset search criteria.
	 * @param module the module to be used for the search.
	 * @param subsetSearchCriteria the subset search criteria.
	 */
	public ModuleRecSearchThread(CRMPluginModule module, ICustomerSubsetSearchCriteria subsetSearchCriteria) {
		if(module == null) {
			throw new IllegalArgumentException("module argument cannot be null");
		}
		this.pluginModule = module;
		
		if(subsetSearchCriteria == null) {
			throw new IllegalArgumentException("criteria argument cannot be null");
		}
		
		this.subsetSearchCriteria = subsetSearchCriteria;
		this.searchCriteria = null;
	}
	
	
	/**
	 * Runs the thread and executes the search.
	 * 
	 */
	public void run() {
		performLookup();
	}
	
	/**
	 * Performs the actual search.
	 */
	private synchronized void performLookup() {
		try{
			List<CustomerRecord> searchResult = null;
			
			if(searchCriteria != null) {
				searchResult = pluginModule.searchForCustomerRecords(searchCriteria);
			}
			else {
				// Legacy modules only receive the raw identifier list. All other modules get the
				// whole subset criteria, so the cast to ICRMPluginModule is only reached for
				// non-legacy modules.
				boolean legacy = CRMModuleManager.isLegacyModule(pluginModule);
				
				List<Object> customerIdentifiers = subsetSearchCriteria.getCustomerIdentifiers();
				
				if(legacy) {
					searchResult = pluginModule.searchForCustomerRecords(customerIdentifiers);
				}
				else {
					searchResult = ((ICRMPluginModule) pluginModule).searchForCustomerRecords(subsetSearchCriteria);
				}
			}
			/**
			 * Convert Map resultset to DefaultCustomerRecord
			 *
			 */
			if (searchResult!=null)
			{
				// If the module returns null, result stays null and getResult returns null even
				// though isFailed is false.
				result = new ArrayList<ICustomerRecord>();
				String moduleName = pluginModule.getPluginModuleName();
				
				for ( int i = 0; i < searchResult.size(); i++)
				{
					Object obj = searchResult.get(i);
					// Null entries are dropped, so result can be shorter than searchResult.
					if(obj!=null)
					{
						if (obj instanceof DefaultCustomerRecord)
						{
							((DefaultCustomerRecord) obj).setModuleName(moduleName);
							result.add(((DefaultCustomerRecord) obj));
						}
						else
						{
							// The bean properties are copied into a map. "class" is removed
							// because PropertyUtils.describe also reports the getClass property.
							Map<String,Object> map = PropertyUtils.describe(obj);
							map.remove("class");
							
							CustomerRecord record = (CustomerRecord) obj;
							
							String customerType = record.getCustomerType();
							// The business key and full name are set explicitly, and
							// setBusinessKey also adds the type to the record's customer type
							// list.
							Object businessKey = record.getBusinessKey(customerType);
							
							DefaultCustomerRecord dcr = new DefaultCustomerRecord(map);
							dcr.setBusinessKey(customerType, businessKey);
							dcr.setFullName(record.getFullName());
							dcr.setModuleName(moduleName);
							result.add(dcr);
						}
					}
				}
			}

		}
		catch(Exception e){
			// The exception is kept instead of thrown, so the caller can read it after getResult
			// returns.
			failed = true;
			exception = e;
		}
		// Both paths set finished, so getResult cannot wait forever once run has ended. notifyAll
		// is legal here because performLookup holds the monitor.
		finished = true;
		/** Wake up getResult **/
		this.notifyAll();
		
	}

	/**
	 * Returns the list of {@link DefaultCustomerRecord} instances, which are the result of the search.
	 * Blocks if search has not yet finished.
	 * @return the list of {@link DefaultCustomerRecord} instances, which are the result of the search.
	 */
	public synchronized List<ICustomerRecord> getResult() {
		// The loop guards against spurious wakeups. An interrupt is swallowed and the wait goes on
		// until finished.
		while(!finished) {
			try {
				this.wait();
			} catch (InterruptedException e) {
				//Not relevant.
			}
		}
		
		/**
		 * Return the list of DefaultCustomerRecord
		 */
		return result;
	}
	
	/**
	 * Returns the exception thrown during search. If the search ended normal, the method returns <code>null</code>.
	 * If the search has not yet completed, the result is also <code>null</code>.
	 * @return the thrown exception.
	 */
	public Exception getThrownException() {
		// This read is not synchronized; it sees the stored exception reliably only after
		// getResult has returned.
		return exception;
	}
	
	/**
	 * Returns <code>true</code> if search failed by a thrown exception, <code>false</code> if search ended
	 * normal or has not yet finished.
	 * @return <code>true</code> if search failed by a thrown exception, <code>false</code> if search ended
	 * normal or has not yet finished.
	 */
	public boolean isFailed() {
		// Before completion this returns false, so false alone does not mean success.
		return failed;
	}
}
