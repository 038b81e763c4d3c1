/*
 * A command that starts the whole framework, or one process or group named by its first argument,
 * through the shared FrameworkManagerProxy. A name is tried first as a process and then as a
 * group.
 */
package com.caldazo.processmgmt.framework.cli;

import com.caldazo.processmgmt.ProcessManagementException;
import com.caldazo.processmgmt.configs.ProcessConfigurationException;
import com.caldazo.processmgmt.util.cli.Command;

public final class StartCommand extends FrameworkCommand {

	public StartCommand(final String name) throws ProcessManagementException {
		super(name);
		// Registers the shared stdout listener, so the resulting status changes are printed.
		frameworkManager.subscribe(SingletonStatusListener.getStatusListener());
	}

	public StartCommand(final String[] args) throws ProcessManagementException {
		super(args);
		frameworkManager.subscribe(SingletonStatusListener.getStatusListener());
	}

	public static void main(final String args[]) {
		try {
			final Command command = new StartCommand(args);

			FrameworkCommand.main(command);
		}
		catch (final ProcessManagementException e) {
			System.err.println("ERROR: Failed to execute the command: " + e.getMessage());
		}
	}

	@Override
	public void run() {
		// "-h" prints the usage and skips any start request.
		if (hasOpt('h')) {
			usage();
			return;
		}

		try {
			startProcess();
		}
		catch (final ProcessManagementException e) {
			System.err.println("ERROR: " + e.getMessage());
		}
	}

	private void startProcess() throws ProcessManagementException {
		// With no name, the framework itself is started.
		if (args.length == 0) {
			frameworkManager.startFramework();
		}
		else {
			try {
				frameworkManager.startProcess(args[0]);
			}
			catch (final ProcessConfigurationException e) {
				try {
					frameworkManager.startGroup(args[0]);
				}
				catch (final ProcessConfigurationException ee) {
					// If the name is neither a process nor a group, the error from the process
					// lookup is rethrown, so the user sees that message rather than the group
					// error.
					throw e;
				}
			}
		}
	}

	@Override
	public void usage() {
		System.out.println(getName() + ": start all registered processes");
		System.out.println(getName() + " <process>: start the specified process");
		System.out.println(getName() + " <group>: start the specified process group");
	}
}
