package com.ibm.sa.cem.crm.service.session;

import com.ibm.sa.cem.crm.module.spi.CRMPluginModule;
import com.ibm.sa.cem.crm.service.spi.transfer.CustomerSearchCriteria;

public class ModuleNumSearchThread implements Runnable {
	private volatile boolean finished = false;
	private volatile boolean failed = false;
	private Exception exception;
	private final CRMPluginModule pluginModule;
	private int result = 0;
	private final CustomerSearchCriteria criteria;
	/**
	 * Instantiates a new module record count search thread
	 * 
	 * @param module
	 *            the module to search on
	 * @param criteria
	 *            the criteria to search with
	 */
	public ModuleNumSearchThread(final CRMPluginModule module,
			final CustomerSearchCriteria criteria) {

		// validate the input
		if (module == null) {
			throw new IllegalArgumentException(
					"module argument cannot be null");
		}

		this.pluginModule = module;
		if ( criteria == null){
		    throw new IllegalArgumentException(
            "criteria argument cannot be null");
		}
		this.criteria = criteria;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		performLookup();
	}

	/**
	 * Perform a module lookup.
	 */
	private synchronized void performLookup() {
		try {
		    
		    result = pluginModule.searchForNumCustomerRecords(criteria);
		} catch (Exception anException) {
			// On failure, result stays 0, so getResult cannot tell no matches from an error. Check
			// isFailed for that.
			failed = true;
			this.exception = anException;
		}
		finished = true;
		this.notifyAll();
	}

	/**
	 * Get the exception thrown explaining why this thread failed to get the
	 * results off the server.
	 * 
	 * @return the exception or null if none was thrown
	 */
	public Exception getThrownException() {
		return exception;
	}

	/**
	 * Returns true if the lookup threw an error, false otherwise.
	 * 
	 * @return true if an error was thrown, false otherwise
	 */
	public boolean isFailed() {
		return failed;
	}

	/**
	 * Get the number of matching records found by the module, waiting until
	 * the search has finished.
	 * 
	 * @return the number of records, or 0 if the search did not run
	 *         successfully.
	 */
	public synchronized int getResult() {
		// The loop guards against spurious wakeups. Interrupts are swallowed, so this blocks until
		// run has completed, and forever if run is never called.
		while (!finished) {
			try {
				// lock up until notify all
				this.wait();
			} catch (InterruptedException ignore) {
			}
		}
		return (result);
	}
}
