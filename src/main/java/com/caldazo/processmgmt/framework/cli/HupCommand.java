/*
 * Sends the "HUP" signal to one named process through the framework manager. main builds the
 * command from the arguments and passes it to FrameworkCommand.main. Errors from construction,
 * such as a failed server lookup, are printed by main, and errors from the remote call are printed
 * by run.
 */
package com.caldazo.processmgmt.framework.cli;

import com.caldazo.processmgmt.ProcessManagementException;
import com.caldazo.processmgmt.configs.ProcessConfigurationException;
import com.caldazo.processmgmt.util.cli.Command;

public final class HupCommand extends FrameworkCommand {

	public HupCommand(final String name) throws ProcessManagementException {
		super(name);
		// Subscribes the shared stdout listener, so status updates print while the command runs.
		frameworkManager.subscribe(SingletonStatusListener.getStatusListener());
	}

	public HupCommand(final String[] args) throws ProcessManagementException {
		super(args);
		frameworkManager.subscribe(SingletonStatusListener.getStatusListener());
	}

	public static void main(final String args[]) {
		try {
			final Command command = new HupCommand(args);

			FrameworkCommand.main(command);
		}
		catch (final ProcessManagementException e) {
			System.err.println("ERROR: Failed to execute the command: " + e.getMessage());
		}
	}

	@Override
	public void run() {
		try {
			raiseSignal();
		}
		catch (final ProcessManagementException e) {
			// The failure is printed, not rethrown, so run returns normally.
			System.err.println("ERROR: " + e.getMessage());
		}
	}

	/**
	 * A process name is required. Without one, only the usage text is printed. Only the first
	 * argument is used, and the signal name passed is "HUP".
	 */
	private void raiseSignal() throws ProcessManagementException {
		if (args.length == 0) {
			usage();
			return;
		}
		try {
			frameworkManager.raiseSignal(args[0], "HUP");
		}
		catch (final ProcessConfigurationException e) {
			throw e;
			}
		}

	@Override
	public void usage() {
		System.out.println(getName() + " : send refresh signal to specified the process");
	}
}
