package com.caldazo.processmgmt.framework.cli;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.processmgmt.ProcessManagementException;
import com.caldazo.processmgmt.framework.FrameworkManager;
import com.caldazo.processmgmt.framework.FrameworkManagerProxy;
import com.caldazo.processmgmt.util.cli.Command;

abstract class FrameworkCommand extends Command {

	protected final CTLogger logger;

	protected final FrameworkManager frameworkManager;

	public FrameworkCommand(final String cmd)
			throws ProcessManagementException {
		super(cmd);

		logger = LoggingManager.getLogger(getClass());
		// Every command uses the same proxy singleton, so all of their subscriptions go to one
		// status session.
		frameworkManager = FrameworkManagerProxy.getFrameworkManagerProxy();
	}

	public FrameworkCommand(final String[] args)
			throws ProcessManagementException {
		// The command name comes from the system property application.name, or is empty if unset.
		// Arguments are parsed only after the name is set.
		this(System.getProperty("application.name", ""));
		super.init(args);
	}

	
	public abstract void run();

	/**
	 * Wait for the command to finish.
	 * 
	 * @param c
	 *            The command to start and for which to wait for completion.
	 */
	public static void main(final Command c) {
		/*
		 * Wait for the command to finish, before terminating the JVM.
		 */
		try {
			Thread t;

			t = new Thread(c);
			t.start();
			// join keeps the JVM alive until run returns.
			t.join();
		} catch (final InterruptedException e) {
			System.err.println("Interrupted.");
		}

		// Exits with 0 even when run only printed an error or the wait was interrupted. The exit
		// also ends any listener threads that are still running.
		System.exit(0);
	}


	public String toString() {
		return getName();
	}
}
