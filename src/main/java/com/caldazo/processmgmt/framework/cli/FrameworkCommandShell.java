/*
 * The command-line entry point for framework control. Given a sub-command name as its first
 * argument, it runs that one command and exits. Given no arguments, it starts an interactive shell
 * with the prompt "sap> ", holding six named commands that all share one FrameworkManagerProxy.
 */
package com.caldazo.processmgmt.framework.cli;

import com.caldazo.processmgmt.ProcessManagementException;
import com.caldazo.processmgmt.framework.FrameworkManager;
import com.caldazo.processmgmt.framework.FrameworkManagerProxy;
import com.caldazo.processmgmt.util.cli.CommandShell;

public class FrameworkCommandShell extends CommandShell {

	final FrameworkManager manager;


	/**
	 * Each command is built with its name constructor. Every one obtains the same proxy singleton,
	 * and four of them subscribe the shared stdout listener.
	 */
	public FrameworkCommandShell() throws ProcessManagementException {
		super("sap> ");
		manager = FrameworkManagerProxy.getFrameworkManagerProxy();

		addCommand(new StatusCommand("disp"));
		addCommand(new StartCommand("start"));
		addCommand(new StopCommand("stop"));
		addCommand(new HupCommand("hup"));
		addCommand(new AutostartCommand("autostart"));
		addCommand(new KillCommand("kill"));
	}

	/**
	 * For example, ["start", "web"] with shift 1 gives ["web"], and ["disp"] gives an empty array.
	 * Math.max keeps the length at zero when shift exceeds the array length.
	 */
	private static String[] shiftArgs(final String[] args, final int shift) {
		final int length = Math.max(args.length - shift, 0);
		final String[] res = new String[length];

		if (length == 0) {
			return res;
		}

		System.arraycopy(args, shift, res, 0, length);

		return res;
	}


	public static void main(final String[] args) {
		// Each sub-command's main normally ends the JVM itself. The System.exit(0) after it is
		// reached only when the command cannot be constructed and its main returns after printing
		// the error. "kill" has no branch here, so it falls through to the invalid-command error
		// and is reachable only inside the interactive shell.
		if (args.length != 0) {
			if (args[0].equals("disp")) {
				StatusCommand.main(shiftArgs(args, 1));
				System.exit(0);
			}
			else if (args[0].equals("start")) {
				StartCommand.main(shiftArgs(args, 1));
				System.exit(0);
			}
			else if (args[0].equals("hup")) {
				HupCommand.main(shiftArgs(args, 1));
				System.exit(0);
			}
			else if (args[0].equals("autostart")) {
				AutostartCommand.main(shiftArgs(args, 1));
				System.exit(0);
			}
			else if (args[0].equals("stop")) {
				StopCommand.main(shiftArgs(args, 1));
				System.exit(0);
			}
			
			System.err.println("ERROR: Invalid command '" + args[0] + "'");
			System.exit(-1);
		}

		// A ProcessManagementException here comes from building the shell, for example when the
		// server lookup fails, and leads to exit code -1.
		try {
			/*
			 * Start the CommandShell.
			 */
			final Thread t = new Thread(new FrameworkCommandShell());

			t.start();
			t.join();

			System.exit(0);
		}
		catch (final ProcessManagementException e) {
			System.err.println(e.getMessage());
			System.err.println("Failed to execute the command.");
		}
		catch (final InterruptedException e) {
			System.err.println("Interrupted.");
		}

		System.exit(-1);
	}
}
