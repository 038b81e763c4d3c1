/*
 * Checked exception that PluginManager's constructor throws, wrapping the cause, when the
 * framework manager proxy cannot be acquired.
 */
package com.caldazo.processmgmt.plugins.exception;

/**
 * Encapsulating exception to handle problems with Monitor Plugins.
 * 
 */
public class MonitorPluginException extends Exception {

	public MonitorPluginException() {
		super();
	}

	public MonitorPluginException(Exception e) {
		super(e);
	}

	/**
	 * A null message becomes an empty string.
	 */
	public MonitorPluginException(String s) {
		super((s==null)?"":s);
	}

	public MonitorPluginException(String s, Exception e) {
		super(s, e);
	}
}
