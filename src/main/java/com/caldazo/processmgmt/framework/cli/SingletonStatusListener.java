package com.caldazo.processmgmt.framework.cli;

import com.caldazo.processmgmt.process.status.Status;
import com.caldazo.processmgmt.process.status.StatusListener;

/**
 * A class implementing the <code>StatusListener</code> interface. It prints
 * status updates to the system stdout stream. This class is a singleton and
 * will always return the same singleton <code>StatusListener</code>.
 */
@SuppressWarnings("boxing")
public class SingletonStatusListener implements StatusListener {

	private static final long serialVersionUID = 3456711120L;

	/**
	 * Created lazily on first use. Every command that subscribes it gets this same object.
	 */
	private static StatusListener instance = null;

	private SingletonStatusListener() {
	}

	/*
	 * Helper function to return the singleton <code>StatusListener</code>.
	 */
	public static StatusListener getStatusListener() {
		if (instance == null) {
			instance = new SingletonStatusListener();
		}
		return instance;
	}

	/**
	 * Prints all status updates to stdout stream.
	 * 
	 * @param status
	 *            The new <code>Status</code>.
	 */
	public void onStatus(final Status status) {
		// The output format is whatever Status.toString produces.
		System.out.println(status);
	}
}
