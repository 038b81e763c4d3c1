/*
 * A command that shows or sets the framework's autostart flag through the shared
 * FrameworkManagerProxy. With no argument it prints the current state; with one argument it sends
 * the new setting.
 */
package com.caldazo.processmgmt.framework.cli;

import com.caldazo.processmgmt.ProcessManagementException;
import com.caldazo.processmgmt.configs.ProcessConfigurationException;
import com.caldazo.processmgmt.util.cli.Command;

public final class AutostartCommand extends FrameworkCommand {

	public AutostartCommand(final String name) throws ProcessManagementException {
		super(name);
		// Registers the shared stdout listener, so status updates are printed while the command
		// runs.
		frameworkManager.subscribe(SingletonStatusListener.getStatusListener());
	}

	public AutostartCommand(final String[] args) throws ProcessManagementException {
		super(args);
		frameworkManager.subscribe(SingletonStatusListener.getStatusListener());
	}

	public static void main(final String args[]) {
		try {
			final Command command = new AutostartCommand(args);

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
			System.err.println("ERROR: " + e.getMessage());
		}
	}

	private void raiseSignal() throws ProcessManagementException {
		// With no arguments the command only reports the state, as "Autostart is on" or "Autostart
		// is off".
		if (args.length == 0) {
			try {
				System.out.println("Autostart is " + (frameworkManager.getAutostart() ? "on" : "off"));
			}
			catch (final ProcessConfigurationException e) {
				throw e;
			}
			return;
		}
		try {
			// Only the exact, case-sensitive "on" enables autostart. Any other first argument,
			// such as "off", "ON" or "yes", disables it. Arguments after the first are ignored.
			frameworkManager.autostart(args[0].equals("on"));
		}
		catch (final ProcessConfigurationException e) {
			throw e;
			}
		}

	@Override
	public void usage() {
		System.out.println(getName() + "<on|off> : enable/disable process auto start");
	}
}
