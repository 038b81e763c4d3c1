/*
 * Checked exception that KPITableCache lookup methods throw when no KPI table matches the
 * requested name, even after the cache reloads.
 */
package com.ibm.sa.cem.common.kpitables.api;

public class KPITableNotFoundException extends Exception {
	
    private static final long serialVersionUID = 1L;
    
	public KPITableNotFoundException(String msg) {
		super(msg);
	}

    public KPITableNotFoundException(String msg, Throwable t) {
        super(msg,t);
    }

    public KPITableNotFoundException(Throwable t) {
        super(t);
    }
	
}
