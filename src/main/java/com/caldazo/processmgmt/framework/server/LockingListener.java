package com.caldazo.processmgmt.framework.server;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.processmgmt.configs.ProcessConfiguration;
import com.caldazo.processmgmt.process.status.Status;
import com.caldazo.processmgmt.process.status.StatusListener;

import java.util.List;

final class LockingListener implements StatusListener {
	private static final long serialVersionUID = -869247547791566322L;

	private final CTLogger logger = LoggingManager.getLogger(this.getClass());

	private final String name;

	private final List<Status> inactive;

	private Status status;

	/**
	 * Creates a listener that filters onStatus events by the process name of
	 * the given configuration.
	 */
	public LockingListener(ProcessConfiguration config, List<Status> inactive) {
		this.name = config.getName();
		this.inactive = inactive;
	}

	/**
	 * The identification name of this listener.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Returns a copy of the last matching status and clears it, so each update is handed out at
	 * most once. Returns null if nothing has arrived since the previous call.
	 */
	public synchronized Status getStatus() {
		if (this.status == null)
			return null;
		Status status = new Status(this.status);
		this.status = null;
		return status;
	}

	/**
	 * Notifies an update of status.
	 * 
	 * @param status
	 *            the actual status of a process.
	 */
	public synchronized void onStatus(Status status) {
		// Events for other processes are ignored, so the stored status always belongs to this
		// listener's process name.
		if (status.getProcessConfiguration().getName().equals(this.name)) {
			logger.debug3("LockingListener: onStatus: " + status);
			this.status = status;
			if (!status.isActive()) {
				logger.debug3("LockingListener: process reached inactive state: " + status);
				// The list comes from the caller and is shared with it. Here it is added to under
				// this listener's lock only.
				this.inactive.add(status);
			}
			// Wakes threads waiting on this listener so they can read the new status through
			// getStatus.
			notifyAll();
		} else {
			logger.debug3("LockingListener: onStatus: filter not matched: " + this.name);
		}
	}

}
