package com.caldazo.processmgmt.framework.cli;

import com.caldazo.processmgmt.ProcessManagementException;
import com.caldazo.processmgmt.util.cli.Command;

/**
 * Command for shutdown the framework server.
 */
public final class StopServerCommand extends FrameworkCommand {

    /**
     * Command for shutdown the framework server.
     *
     * @param name command alias used.
     * @throws ProcessManagementException communication error with the framework
     * server.
     */
    public StopServerCommand(final String name) throws ProcessManagementException {
        super(name);
    }

    /**
     * Command for shutdown the framework server.
     *
     * @param args command line parameters passed.
     * @throws ProcessManagementException communication error with the framework
     * server.
     */
    public StopServerCommand(final String[] args) throws ProcessManagementException {
        super(args);
    }

    /**
     * Executes the command.
     *
     * @param args command line parameters passed.
     */
    public static void main(final String[] args) {
        try {
            final Command command = new StopServerCommand(args);
            FrameworkCommand.main(command);
        } catch (ProcessManagementException e) {
            // The constructor is where connecting to the server fails, so a failure there is
            // reported as the manager not running.
            System.err.println("ERROR: The framework manager was not running.");
        }
    }

    @Override
    public void run() {

        // Help skips the shutdown entirely.
        if (hasOpt('h')) {
            usage();
            return;
        }

        System.out.println("INFO: " + logger.trace(20));
        // Only the server is shut down. Managed processes keep running, as the usage text states.
        frameworkManager.shutdown();
    }

    @Override
    public void usage() {
        System.out.println(getName() + ": shutdown the sapmgr (does not stop framework processes)");
    }
}
