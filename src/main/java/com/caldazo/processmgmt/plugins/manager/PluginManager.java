package com.caldazo.processmgmt.plugins.manager;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.processmgmt.ProcessManagementException;
import com.caldazo.processmgmt.framework.FrameworkManager;
import com.caldazo.processmgmt.framework.FrameworkManagerProxy;
import com.caldazo.processmgmt.plugins.cfg.ConfigurationHelper;
import com.caldazo.processmgmt.plugins.component.common.MonitorPlugin;
import com.caldazo.processmgmt.plugins.exception.MonitorPluginException;
import com.caldazo.processmgmt.process.status.ProcessState;
import com.caldazo.processmgmt.process.status.Status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class contains the actual management functions for the plugins.
 * 
 */
public final class PluginManager implements Runnable {

	// BEGIN VARIABLE DECLARATIONS

	private static final CTLogger logger;

	/**
	 * Set by interrupt() and volatile so the loop thread sees it. It is checked only between
	 * cycles, so stopping can take a full ping round plus one refresh interval.
	 */
	private transient volatile boolean isCancelled = false;

	private List plugins = null;

	/**
	 * True while processes this manager stopped await restart. It prevents a second stop and gates
	 * startProcesses().
	 */
	private volatile boolean wasStoppedAutomatically = false;

	/**
	 * Identifiers whose failure was already handled, each held at most once. handleFailedPing runs
	 * once per outage and handleRecovery once on the next success.
	 */
	private List handledFailures = null;

	private FrameworkManager frameworkManager = null;

	/**
	 * Names of processes active when the framework was stopped. Each stays until restarted,
	 * possibly across several cycles.
	 */
	private List activeProcessNames = null;

	// END VARIABLE DECLARATIONS

	static {

		logger = LoggingManager.getLogger(PluginManager.class);
	}

	public PluginManager() throws MonitorPluginException {

		plugins = ConfigurationHelper.getPlugins();

		handledFailures = new ArrayList();

		activeProcessNames = new ArrayList();

		createFrameworkManagerProxy();
	}

	public void interrupt() {

		isCancelled = true;
	}

	public boolean isCancelled() {

		return isCancelled;
	}

	private void shutdownProcesses(MonitorPlugin plug) {

		// Later failures before recovery do not stop again, so the set recorded at the first stop
		// is kept.
		if (wasStoppedAutomatically) {

			return;
		}

		if (logger.isDebug1On()) {

			logger.debug1("Plugin monitor: Requesting framework shutdown...");
		}

		try {

			Status[] statusArray = frameworkManager.getStatus();

			if (logger.isDebug1On()) {

				logger.debug1("Shutting down " + statusArray.length
						+ " processes...");
			}

			for (int i = 0; i < statusArray.length; i++) {

				Status s = statusArray[i];

				if (s.isActive()) {

					// Avoids duplicates when names remain from an earlier stop that was not fully
					// restarted.
					if (!activeProcessNames.contains(s.getName())) {

						activeProcessNames.add(s.getName());
					}
				}
			}

			// Stop the framework.

			frameworkManager.stopFramework();

			// Set only after stopFramework returns. If it throws, the next failed ping tries again
			// and the collected names stay.
			wasStoppedAutomatically = true;

		} catch (ProcessManagementException ex) {

			// log the error and do nothing...

			logger.error(4003, ex);

			return;

		} finally {

			if (logger.isDebug1On()) {

				logger.debug1("Stopping framework with "
						+ activeProcessNames.size() + " active processes.");
			}
		}
	}

	/**
	 * Method to re-start the processes that were originally active.
	 */
	private void startProcesses() {

		if (activeProcessNames.size() > 0) {

			if (logger.isDebug1On()) {

				logger.debug1("Plugin Monitor: Restarting "
						+ activeProcessNames.size() + " processes...");
			}

			String processName = null;

			List restarted = new ArrayList();

			Iterator iter = activeProcessNames.iterator();

			while (iter.hasNext()) {

				processName = (String) iter.next();

				try {

					Status status = frameworkManager.getStatus(processName);

					if (logger.isDebug1On()) {

						logger.debug1("Restarting " + processName + " "
								+ status.getState());
					}

					// Only STOPPED processes are started, and RESTARTING or STARTED count as done.
					// Any other state is logged and the name kept for the next attempt.
					if (status.getState() == ProcessState.STOPPED) {

						// Start the process up

						frameworkManager.startProcess(processName);

						// add the name of the process to a list of processes
						// that have been restarted

						restarted.add(processName);

					} else {

						if (status.getState() == ProcessState.RESTARTING
								|| status.getState() == ProcessState.STARTED) {

							if (logger.isDebug1On()) {

								logger.debug1("Discarding process:"
										+ processName
										+ " as already started or being re-started");
							}

							// Still technically moving the process on...
							restarted.add(processName);

							continue;
						}

						logger.error(4023, new String[] { processName });
					}

				} catch (ProcessManagementException ex) {

					// The name stays in the list and is retried on the next successful cycle.
					logger.error(4002, new String[] { processName }, ex);
				}
			}

			// Remove the processes that were successfully restarted from
			// this attribute
			activeProcessNames.removeAll(restarted);
		}

		// Re-set the restart flag for next time a ping fails, also when no process was active
		wasStoppedAutomatically = activeProcessNames.size() != 0;
	}

	/**
	 * Called from the constructor; failure is rethrown so no manager exists without a proxy.
	 */
	private synchronized void createFrameworkManagerProxy()
			throws MonitorPluginException {

		try {

			if (logger.isDebug4On()) {

				logger.debug4("Acquiring Framework Manager Proxy...");
			}

			frameworkManager = FrameworkManagerProxy.getFrameworkManagerProxy();

			if (logger.isDebug1On()) {

				logger.debug1("Proxy established to Framework Manager="
						+ frameworkManager);
			}

		} catch (ProcessManagementException ex) {

			frameworkManager = null;

			logger.error(4007, ex);

			throw new MonitorPluginException(ex);
		}
	}

	/**
	 * Method to implement the actions undertaken when running this on the
	 * background thread.
	 */
	public void run() {

		// Try to sleep at the start, just to give everything some time to
		// start up.

		try {

			// An interrupted sleep is only logged; it does not set isCancelled.
			Thread.sleep(ConfigurationHelper.getRefreshInterval());

		} catch (InterruptedException e) {

			logger.error(4004, e);

		}

		while (!isCancelled) {

			if (plugins != null) {

				// Drops to false only when a fatal-on-failure plugin fails. Failures of other
				// plugins never block the restart.
				boolean success = true;

				for (int i = 0; i < plugins.size(); i++) {

					MonitorPlugin plug = (MonitorPlugin) plugins.get(i);

					// Disabled plugins, such as one whose initialize() failed, neither fail nor
					// recover.
					if (plug == null || !plug.isEnabled()) {

						continue;
					}

					if (logger.isDebug3On()) {

						logger.debug3("Plugin: Pinging " + plug.getIdentifier());
					}

					if (!plug.ping()) {

						if (logger.isDebug1On()) {

							logger.debug1("Plugin: Ping failed for:"
									+ plug.getIdentifier());
						}

						if (!handledFailures.contains(plug.getIdentifier())) {

							plug.handleFailedPing();

							// add the plugin identifier to the list of
							// notification-sent plugins
							// so subsequent ping failures do not re-notify

							handledFailures.add(plug.getIdentifier());
						}

						// shut down the process framework - important!

						if (plug.isFatalUponFailure()) {

							success = false;

							shutdownProcesses(plug);
						}

					} else {

						if (logger.isDebug3On()) {

							logger.debug3("Plugin: Ping succeeded for: "
									+ plug.getIdentifier());
						}

						// remove returns true only if the identifier was present, so recovery
						// fires once per failure.
						if (handledFailures.remove(plug.getIdentifier())) {

							// there has been a recovery as there *was* a
							// problem
							// before and this time the ping succeeded.

							plug.handleRecovery();
						}

					}
				}

				// Restart the processes that were stopped automatically

				if (success) {

					if (wasStoppedAutomatically) {

						startProcesses();
					}
				}
			}

			try {

				// Interruption is logged and the loop continues until interrupt() sets
				// isCancelled.
				Thread.sleep(ConfigurationHelper.getRefreshInterval());

			} catch (InterruptedException e) {

				logger.error(4004, e);
			}
		}
	}
}
