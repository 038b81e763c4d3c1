/*
 * Checked exception that OracleMonitorPlugin creates and logs when its settings are blank or its
 * login timeout is not a number.
 */
package com.caldazo.processmgmt.plugins.exception;

public class MonitorPluginConfigurationException extends Exception {

	public MonitorPluginConfigurationException() {
		super();
	}

	public MonitorPluginConfigurationException(Exception e) {
		super(e);
	}

	/**
	 * A null message is stored as an empty string.
	 */
	public MonitorPluginConfigurationException(String s) {
		super((s==null)?"":s);
	}

	public MonitorPluginConfigurationException(String s, Exception e) {
		super(s, e);
	}
}
