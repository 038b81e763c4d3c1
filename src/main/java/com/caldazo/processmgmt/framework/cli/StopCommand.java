package com.caldazo.processmgmt.framework.cli;

import com.caldazo.processmgmt.ProcessManagementException;
import com.caldazo.processmgmt.configs.ProcessConfigurationException;
import com.caldazo.processmgmt.util.cli.Command;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Stop all, group or single mode.
 */
public final class StopCommand extends FrameworkCommand {

    /**
     * The force option also makes run() return silently on any failure, so a forced stop gives no
     * error output.
     */
    private static final char OPT_FORCE = 'f'; // Skips the confirmation and silences errors

    /**
     * Command for stopping framework processes.
     *
     * @param name command alias used.
     * @throws ProcessManagementException communication error with the framework
     * server.
     */
    public StopCommand(final String name) throws ProcessManagementException {
        super(name);
        // Suscrive to listen messages from server
        frameworkManager.subscribe(SingletonStatusListener.getStatusListener());
    }

    /**
     * Command for stopping framework processes.
     *
     * @param args command line parameters passed.
     * @throws ProcessManagementException communication error with the framework
     * server.
     */
    public StopCommand(final String[] args) throws ProcessManagementException {
        super(args);
        // Suscrive to listen messages from server
        frameworkManager.subscribe(SingletonStatusListener.getStatusListener());
    }

    /**
     * Executes the command.
     *
     * @param args command line parameters passed.
     */
    public static void main(final String[] args) {
        try {
            final Command command = new StopCommand(args);
            FrameworkCommand.main(command);
        } catch (ProcessManagementException e) {
            System.err.println("ERROR: Failed to execute the command: " + e.getMessage());
        }
    }

    private boolean getConfirmation() {
        // We pass true if it is allowed to continue
        if (hasOpt(OPT_FORCE)) {
            return true;
        }

        System.out.print("Stop all registered processes (y/n)?");
        try {
            final BufferedReader reader = new BufferedReader(
                new InputStreamReader(System.in));
            String result = reader.readLine();
            // End of input counts as "no", so a closed standard input never stops all processes.
            if (result == null) {
                result = "n";
            }
            // Any answer starting with y or Y confirms. An empty line refuses.
            return result.toLowerCase().startsWith("y");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A read failure refuses the stop.
        return false;
    }

    @Override
    public void run() {
        
        // Help takes precedence over every other option, and nothing is stopped.
        if (hasOpt('h')) {
            usage();
            return;
        }
        
        try {
            stopProcesses();
        } catch (ProcessManagementException e) {
            // With force, failures end the command without any message.
            if (hasOpt(OPT_FORCE)) {
                return;
            }
            System.err.println("ERROR: " + e.getMessage());
        }
    }

    private void stopProcesses() throws ProcessManagementException {
        // Resolvemos si el autostart esta arrancado
        boolean autostart = frameworkManager.getAutostart();
        // Stop all processes
        if (args.length == 0) {
            // If not agree to stop all processes, exit
            if (!getConfirmation()) {
                return;
            }
            // If autrostart is on, inform to the user
            if (autostart) {
                System.out.println("Autostart will be turned off");
            }
            frameworkManager.stopFramework();
        } else {
            // If autrostart is on, inform to the user
            if (autostart) {
                System.out.println("Autostart will be turned off");
            }
            try {
                // A single argument is tried as a process name first, then as a group name, so a
                // name that is both only stops the process. Arguments after the first are ignored.
                frameworkManager.stopProcess(args[0]);
            } catch (ProcessConfigurationException e) {
                try {
                    frameworkManager.stopGroup(args[0]);    
                } catch (ProcessConfigurationException ee) {
                    // When the name is neither a process nor a group, the process lookup failure
                    // is rethrown, not the group one.
                    throw e; // We pass the original exception
                }
            }
        }
    }

    @Override
    public void usage() {
        System.out.println(getName() + ": stop all registered processes");
        System.out.println(getName() + " <process>: stop the specified process");
        System.out.println(getName() + " <group>: stop the specified process group");
    }
}
