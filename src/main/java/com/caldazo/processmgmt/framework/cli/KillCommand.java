/*
 * A command that sends the "KILL" signal to one named process through the shared
 * FrameworkManagerProxy. It asks for confirmation on stdin first, unless the force option is
 * given.
 */
package com.caldazo.processmgmt.framework.cli;

import com.caldazo.processmgmt.ProcessManagementException;
import com.caldazo.processmgmt.configs.ProcessConfigurationException;
import com.caldazo.processmgmt.util.cli.Command;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class KillCommand extends FrameworkCommand {

	/**
	 * Tested through hasOpt in getConfirmation, so "-f" skips the prompt.
	 */
	private static final char OPT_FORCE = 'f';

	public KillCommand(final String name) throws ProcessManagementException {
		super(name);
		frameworkManager.subscribe(SingletonStatusListener.getStatusListener());
	}

	public KillCommand(final String[] args) throws ProcessManagementException {
		super(args);
		frameworkManager.subscribe(SingletonStatusListener.getStatusListener());
	}

	public static void main(final String args[]) {
		try {
			final Command command = new KillCommand(args);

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

	/**
	 * args[0] is the process; the confirmation is asked unless the option -f is given (Command.init
	 * moves every "-..." token into the options).
	 */
	private void raiseSignal() throws ProcessManagementException {
		// Without a process name only the usage text is printed, and nothing is sent.
		if (args.length == 0) {
			usage();
			return;
		}
		// A refusal, end of input or read error returns quietly, without sending the signal.
		if (!getConfirmation()) {
			return;
		}
		try {
			// Only args[0] is used, so only one process is signalled even if more names are given.
			frameworkManager.raiseSignal(args[0], "KILL");
		} catch (final ProcessConfigurationException e) {
			throw e;
		}
	}

	private boolean getConfirmation() {
		// The option -f skips the prompt.
		if (hasOpt(KillCommand.OPT_FORCE)) {
			return true;
		}

		System.out.print("Stop the specified process (y/n)?");
		try {
			final BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
			String result = reader.readLine();
			// readLine returns null at end of input, for example when stdin is closed. That case
			// counts as "n", so no signal is sent.
			if (result == null) {
				result = "n";
			}
			// The answer is case-insensitive and only its first letter counts, so "Y", "yes" and
			// "yep" all confirm.
			return result.toLowerCase().startsWith("y");
		} catch (final IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void usage() {
		System.out.println(getName() + " : send kill signal to the specified process");
	}
}
