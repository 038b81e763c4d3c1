/*
 * Supervises one configured external process through lock file creation, launch, waiting, teardown
 * and optional timed restart, reporting every state change to a StatusListener. start() spawns a
 * monitor thread running run(), which under the object lock calls lockAndExec to create the lock
 * file and exec the command, then waits for exit and calls destroy. destroy removes the lock file
 * and chooses STOPPED, FAILED or a restart, and a restart is a Timer task that calls start()
 * again. stop() marks STOPPING before interrupting the thread, and ErrReader feeds the child's pid
 * back through setPid, which writes it into the lock file.
 */
package com.caldazo.processmgmt.process.manager;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.processmgmt.ProcessManagementException;
import com.caldazo.processmgmt.configs.ProcessAttributes;
import com.caldazo.processmgmt.configs.ProcessConfiguration;
import com.caldazo.processmgmt.process.io.ProcessReader;
import com.caldazo.processmgmt.process.io.ProcessReaderManager;
import com.caldazo.processmgmt.process.status.ProcessState;
import com.caldazo.processmgmt.process.status.ProcessStateException;
import com.caldazo.processmgmt.process.status.Status;
import com.caldazo.processmgmt.process.status.StatusListener;
import com.caldazo.processmgmt.util.ServerConfiguration;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

class Monitor implements Runnable, PidManager {

    private static final CTLogger logger = LoggingManager.getLogger(Monitor.class);

    /**
     * Shared by every Monitor and never reset by the class.
     */
    private static short instanceCounter = 0;

    private final ProcessConfiguration config;

    /**
     * Appears in the thread name, toString and the -pmgt.key argument.
     */
    private final short instanceId;

    /**
     * Decides whether an abnormal exit leads to restart or FAILED, and whether a zero exit counts
     * as a normal stop.
     */
    private boolean isRestartable = true;

    private final StatusListener listener;

    /**
     * Set only after createLockFile succeeds and cleared by deleteLockFile, so null means no lock
     * file is held.
     */
    private File lockFile = null;

    private final String lockFileName;

    /**
     * -1 while unknown; set from stderr through setPid and reset to -1 after the process has
     * exited in destroy.
     */
    private long pid = -1;

    private Process process = null;

    private ProcessReaderManager readerManager = null;

    /**
     * Consecutive restart attempts; cleared whenever the state becomes STARTED.
     */
    private int restartAttempts = 0;

    private final ServerConfiguration serverConfig;

    /**
     * Milliseconds since the epoch at the latest run() launch.
     */
    private long startTime = -1;

    private final MonitorState state = new MonitorState();

    /**
     * Milliseconds since the epoch of the latest state change.
     */
    private long stateTime = -1;

    /**
     * Thread running run(); replaced on each start(), and compared with the current thread before
     * locking and exec.
     */
    private Thread thread = null;

    public Monitor(StatusListener listener, ServerConfiguration serverConfig, ProcessConfiguration config) {
        this.listener = listener;
        this.config = config;
        this.serverConfig = serverConfig;
        // E.g. pid dir "/run", name "db", suffix "pid" give "/run/db.pid" on a system whose
        // separator is "/".
        lockFileName = serverConfig.getPidDirName() + System.getProperty("file.separator") + config.getName() + '.' + serverConfig.getPidFileSuffix();
        // The old value is tested, so the first instance gets id 1; a negative old value resets
        // the counter to 0.
        if (instanceCounter++ < 0)
            instanceCounter = 0;
        this.instanceId = instanceCounter;

        isRestartable = config.getRestartPolicy().isRestartable();
    }

    public String getPmgtKey() {
        // Decimal form of instanceId, e.g. "3".
        return Integer.toString(this.instanceId);
    }

    private String getPmgtKeyArg() {
        return "-pmgt.key=" + getPmgtKey();
    }

    /**
     * A refused FAILED transition is logged, not thrown, so the fault still reaches
     * MonitorManager.abort.
     */
    private void abort(Throwable fault) {

        // Shut down
        try {
            setState(ProcessState.FAILED);
        } catch (ProcessStateException fallthrough) {
            logger.error(fallthrough);
        }

        // Abort process management
        MonitorManager.abort(fault);
    }

    private void createLockFile() throws LockFileException {

        // Execution control
        if (Thread.currentThread() != thread)
            abort(new IllegalThreadStateException("createLockFile not called by the monitor thread: " + thread));

        // Reference already set - unexpected
        if (lockFile != null)
            throw new LockFileException("The lockFile ref should be null");

        // One fixed path per monitor, so two monitors with the same name and pid settings share
        // it.
        File file = new File(lockFileName);

        // Creation is atomic - only one creator can succeed
        try {
            // createNewFile returns false instead of throwing when the file is already present.
            if (!file.createNewFile())
                throw new LockFileException("The lock file already exists: " + file);
            lockFile = file;
            logger.debug1(this + ": createLockFile: done: " + lockFile);
        } catch (IOException ex) {
            throw new LockFileException(ex);
        }
    }

    private void deleteLockFile() throws LockFileException {

        // Nothing to delete
        if (lockFile == null) {
            logger.debug1(this + ": deleteLockFile: lockFile is null");
            return;
        }

        // A failed delete of a file that is already gone still counts as success.
        if (!lockFile.delete()) {
            if (lockFile.exists())
                throw new LockFileException("Failed to delete the lock file: " + lockFileName);
            else
                logger.debug1("The lock file did not exist: " + lockFileName);
        }

        // Cleared only after the file is gone, so a failed delete keeps the reference for a later
        // attempt.
        lockFile = null;
        logger.debug1(this + ": deleteLockFile: done: " + lockFileName);

    }

    /**
     * Waits for the process to exit, stops the readers and removes the lock file, then picks the
     * next state: STOPPED after an explicit stop or a zero exit of a non-restartable process,
     * otherwise failed(). Synchronized with start, stop and lockAndExec.
     */
    private synchronized void destroy() {

        logger.debug2(this + ": destroy");
        // Stays 0 when there is no process, so a non-restartable monitor with no process is
        // treated as a zero exit.
        int exitVal = 0;
        ProcessAttributes attributes = config.getProcessAttributes();

        if (process != null) {

            Timer killer = null;

            if (attributes.allowKill()) {

                // Ask the process to terminate
                process.destroy();
                // Start process kill timeout
                killer = new Timer();
                // If the process outlives the stop timeout, the timer thread calls kill() to
                // destroy it again.
                killer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        kill();
                    }
                }, serverConfig.getStopTimeout());
                logger.debug2(this + ": destroy: waitFor [" + serverConfig.getStopTimeout() + " ms]...");
            } else
                logger.debug2(this + " : " + "destroy : The configuration does not allow a process kill. waitFor...");

            // Interrupts are ignored so teardown does not continue until the process has really
            // exited.
            while (true) {
                try {
                    process.waitFor();
                    logger.debug2(this + ": destroy: waitFor returned");
                    exitVal = process.exitValue();
                    readerManager.stop();
                    logger.debug2(this + ": destroy: readerManager stopped");
                    // Cancelling stops a pending kill() from firing after exit.
                    if (killer != null)
                        killer.cancel();
                    break;
                } catch (InterruptedException ignored) {
                    continue;
                }
            }
            pid = -1;
            process = null;
        }

        try {
            deleteLockFile();
        } catch (LockFileException ex) {
            abort(ex);
        }

        // STOPPING comes from stop(), so an exit while stopping is treated as normal rather than
        // as a failure.
        ProcessState ps = getState();
        if (ps == ProcessState.STOPPING || ps == ProcessState.STOPPED) {
            // If here, the exit is due to explicit stop
            if (logger.isDebug2On())
                logger.debug2(this + ": destroy: normal exit");
            try {
                setState(ProcessState.STOPPED);
            } catch (ProcessStateException ex) {
                logger.error(ex);
            }
            return;
        } else if ((!isRestartable && exitVal == 0)) {
            if (logger.isDebug2On())
                logger.debug2(this + ": destroy: process exit (on 'exit 0' of non-restartable process)");
            try {
                // Passing through STOPPING gives the listener both transitions, e.g. a
                // non-restartable process that exits 0 while STARTED reports STOPPING then
                // STOPPED.
                setState(ProcessState.STOPPING);
                setState(ProcessState.STOPPED);
            } catch (ProcessStateException ex) {
                logger.error(ex);
            }
            return;
        }

        // If here, the exit is due to abnormal process/server exit
        logger.debug2(this + ": destroy: abnormal exit");
        failed();
    }

    /**
     * Moves a crashed process to a timed restart or to FAILED.
     */
    private void failed() {

        logger.debug1(this + ": failed");

        // Restart in progress
        if (getState() == ProcessState.RESTARTING) {
            logger.debug3(this + ": failed: already restarting");
            return;
        }

        try {
            // restart() itself sets FAILED once the attempt limit is reached.
            if (isRestartable)
                // Set to RESTARTING and start timeout for a single shot
                restart();
            else
                setState(ProcessState.FAILED);
        } catch (ProcessStateException ex) {
            logger.error(ex);
        }
    }

    public String getName() {
        return this.config.getName();
    }

    ProcessState getState() {
        return this.state.getState();
    }

    public Status getStatus() {
        // The pid is reported as null while unknown (pid <= 0).
        return new Status(this.config, getState(), this.startTime, this.stateTime, this.pid > 0 ? Long.toString(this.pid) : null);
    }

    // Called when the stop timeout has passed - destroy the process again
    private void kill() {
        logger.warn(3002, new Object[] { this.config.getName() });
        // Runs on the timer thread, so destroy may already have cleared the process.
        if (process == null) {
            return;
        }
        ProcessAttributes attributes = config.getProcessAttributes();
        if (!attributes.allowKill()) {
            logger.debug1(this + " : " + "kill : The configuration does not allow a process kill.");
            return;
        }

        logger.debug1(this + ": invoking process.destroy again");
        process.destroy();
    }

    /**
     * Creates the lock file, builds the command line and execs the process, then starts the stream
     * readers. On exec failure the lock file is deleted, the state set to FAILED and the
     * IOException rethrown to run().
     */
    private synchronized void lockAndExec() throws LockFileException, ProcessStateException, IOException {
        logger.debug1(this + ": lockAndExec");

        // Execution control
        if (Thread.currentThread() != thread)
            abort(new IllegalThreadStateException("lockAndExec not called by the monitor thread: " + thread));

        try {
            // Create the lockFile - throws LockFileException
            createLockFile();
            // Add the pmgt key argument to enable reportState
            int paramLen = config.getParams().length;
            // Example: exec "srv", params {"a","b"}, pmgt provider and id 3 give
            // {"srv","-pmgt.key=3","a","b"}; without the provider flag, {"srv","a","b"}.
            int index = config.isPmgtProvider() ? 2 : 1;
            String[] cmd = new String[paramLen + index];
            cmd[0] = config.getExec();
            if (index == 2)
                cmd[1] = getPmgtKeyArg();

            if (paramLen > 0)
                System.arraycopy(config.getParams(), 0, cmd, index, paramLen);

            // exec - throws IOException
            String[] envp = serverConfig.getEnvp();
            logger.debug1(this + ": exec " + Arrays.asList(cmd) + " with env " + Arrays.asList(envp));
            // Array of environment settings in form name=value
            process = Runtime.getRuntime().exec(cmd, envp);
        } catch (IOException ex2) {
            // Deleting here leaves destroy with no lock file to remove when run() calls it
            // afterwards.
            deleteLockFile();
            try {
                setState(ProcessState.FAILED);
            } catch (ProcessStateException ex) {
                logger.error(ex);
            }
            throw ex2;
        }
        setState(ProcessState.EXEC);
        // Processes without the pmgt key cannot call reportState, so after the start timeout a
        // process still in EXEC is declared STARTED.
        if (!config.isPmgtProvider()) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // Cancelling ends this one-shot timer's thread.
                    timer.cancel();
                    if (getState() == ProcessState.EXEC) {
                        logger.debug1(this + ": non pmgtProvider: start timeout has passed");
                        try {
                            setState(ProcessState.STARTED);
                        } catch (ProcessStateException ex) {
                            logger.error(ex);
                        }
                    }
                }
            }, config.getStartupPolicy().getStartTimeout());
        }
        // The ErrReader gets this monitor as its PidManager, so the first stderr line can supply
        // the pid.
        ProcessReader[] readers = new ProcessReader[] { new ErrReader(process, config.getExternalName(), this), new OutReader(process, config.getExternalName()) };
        readerManager = new ProcessReaderManager(readers);
        readerManager.start();
    }

    void reportState(ProcessState ps) throws ProcessStateException {
        // Only INIT, STARTING and STARTED may be reported; any other state throws before the state
        // changes.
        if (!(ps == ProcessState.INIT || ps == ProcessState.STARTING || ps == ProcessState.STARTED)) {
            throw new ProcessStateException(this + ": invalid state: " + ps);
        }

        setState(ps);
    }

    /**
     * Runs the configured signal command against the child's pid, only when the signal is
     * non-blank and listed as supported, a pid is known and a command is configured.
     */
    public void raiseSignal(String signal) {
        if (signal == null) {
            logger.debug1(this + ": no signal");
            return;
        }
        signal = signal.trim();
        if (signal.length() == 0) {
            logger.debug1(this + ": no signal");
            return;
        }
        if (pid <= 0) {
            logger.debug1(this + ": no pid to signal");
            return;
        }
        String command = serverConfig.getSignalCommand();
        if (command.length() == 0) {
            logger.debug1(this + ": no signal command");
            return;
        }
        String[] supportedSignals = serverConfig.getSupportedSignals();
        for (int i = 0; i < supportedSignals.length; i++) {
            if (signal.equals(supportedSignals[i])) {

                // Execute the signal command
                String formatted = command.replace("[pid]", Long.toString(pid));
                formatted = formatted.replace("[signal]", signal);
                logger.debug1(this + ": executed " + formatted);
                Process pr = null;
                try {
                    // Runtime.exec(String) splits the command on whitespace, so arguments cannot
                    // contain spaces.
                    pr = Runtime.getRuntime().exec(formatted);
                } catch (IOException ex) {
                    logger.error(ex);
                }
                if (pr != null) {
                    try {
                        // Stdin and stderr are closed and stdout drained so the signal command
                        // cannot block on a full pipe before waitFor.
                        pr.getOutputStream().close();
                    } catch (IOException ex) {
                        logger.error(ex);
                    }
                    try {
                        pr.getErrorStream().close();
                    } catch (IOException ex) {
                        logger.error(ex);
                    }
                    InputStream out = pr.getInputStream();
                    try {
                        byte[] buf = new byte[1024];
                        while (out.read(buf) >= 0) {
                        }
                    } catch (IOException ex) {
                        logger.error(ex);
                    }
                    try {
                        out.close();
                    } catch (IOException ex) {
                        logger.error(ex);
                    }
                    try {
                        pr.waitFor();
                    } catch (InterruptedException ex) {
                        logger.error(ex);
                    }
                }
                // Stops at the first matching supported signal, so the command runs at most once.
                break;
            }
        }
    }

    private void restart() throws ProcessStateException {

        // Failures below sapmon.restart.limit schedule a restart, the one that reaches it sets
        // FAILED. Reaching STARTED resets the count.
        if (++restartAttempts < serverConfig.getRestartLimit()) {
            setState(ProcessState.RESTARTING);
            logger.debug1(this + ": will attempt restart at " + new Date(System.currentTimeMillis() + serverConfig.getRestartTimeout()));
            final Timer restarter = new Timer();
            restarter.schedule(new TimerTask() {

                @Override
                public void run() {
                    restarter.cancel();
                    // A stop() during the delay moves the state off RESTARTING, which cancels the
                    // restart.
                    if (state.getState() == ProcessState.RESTARTING) {
                        logger.debug1(Monitor.this + ": restart: attempt number " + restartAttempts);
                        // start() spawns a fresh monitor thread and replaces the thread field.
                        start();
                    }
                }
            }, this.serverConfig.getRestartTimeout());
        } else
            setState(ProcessState.FAILED);
    }

    /**
     * Monitor thread body: launches the process, waits for it to end and always calls destroy,
     * even when locking or exec failed.
     */
    public void run() {
        try {
            logger.debug1(this + ": run: entering");
            try {
                // The lock makes the STOPPING check and the launch atomic with respect to stop().
                synchronized (this) {
                    // stop() may already have run, e.g. during the restart delay, in which case
                    // nothing is launched.
                    if (getState() == ProcessState.STOPPING) {
                        logger.debug1(this + ": state is " + getState() + ": run returning");
                        return;
                    }
                    startTime = System.currentTimeMillis();
                    lockAndExec();
                }

                boolean finished = false;
                int status = -1;
                while (!finished) {
                    int exitValue = -1;
                    try {
                        // exitValue throws IllegalThreadStateException while the process runs,
                        // leaving -1.
                        exitValue = process.exitValue();
                    } catch (IllegalThreadStateException ignored) {
                    }
                    // A negative value means still running or a negative exit code; both go
                    // through waitFor.
                    if (exitValue < 0) {
                        try {
                            status = process.waitFor();
                            finished = true;
                        } catch (InterruptedException ignored) {
                            // With a known pid an interrupt is retried; without one the loop ends
                            // and destroy takes over.
                            if (pid > 0) {
                                logger.debug1(this + " : run : waitFor interrupted, retrying...");
                            } else {
                                finished = true;
                                logger.debug1(this + " : run : waitFor interrupted, destroying...");
                            }
                        }
                    } else {
                        logger.debug1(this + " : run : process exit value: " + exitValue);
                        break;
                    }
                }
                logger.debug1(this + " : run : waitFor returned status: " + status);
            } catch (LockFileException ex) {
                // Lock file problems end all process management through abort, while state and I/O
                // errors are only logged.
                abort(ex);
            } catch (ProcessStateException ex) {
                logger.error(ex);
            } catch (IOException ex) {
                logger.error(ex);
            }

            destroy();
        } catch (RuntimeException ex) {
            logger.error(ex);
            // Rethrown after logging so the thread still dies with the error.
            throw ex;
        } finally {
            logger.debug2(this + ": run: returning");
        }
    }

    /**
     * Called from the ErrReader thread; a pid of 0 or less is stored as -1 and nothing is written.
     */
    public void setPid(long pid) {
        logger.debug1(this + ": setPid: " + pid);
        this.pid = pid;
        if (this.pid <= 0) {
            this.pid = -1;
            logger.debug1(this + ": writePid: pid is not set");
            return;
        }
        FileWriter writer = null;
        try {
            // Overwrites the lock file with the pid as decimal text, e.g. "4321".
            writer = new FileWriter(lockFile);
            writer.write(Long.toString(this.pid));
            logger.debug1(this + ": writePid: done");
        } catch (IOException ex) {
            logger.error(ex);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ex) {
                    logger.error(ex);
                }
            }
        }
    }

    /**
     * Every change records stateTime and notifies the listener synchronously on the calling
     * thread.
     */
    private void setState(ProcessState ps) throws ProcessStateException {

        // If MonitorState refuses the transition, the exception propagates and nothing else
        // changes.
        this.state.setState(ps);
        logger.debug1(this + ": set state: " + ps);
        if (ps == ProcessState.STARTED)
            this.restartAttempts = 0;

        this.stateTime = System.currentTimeMillis();
        this.listener.onStatus(getStatus());
    }

    public synchronized void start() {
        logger.debug1(this + ": start");
        this.thread = new Thread(this, "Monitor-" + instanceId);
        // Non-daemon, so the JVM stays up while a process is supervised.
        this.thread.setDaemon(false);
        this.thread.start();
    }

    /**
     * Requires start() to have been called, since thread is dereferenced without a null check.
     */
    public synchronized void stop() throws ProcessStateException {
        logger.debug2(this + ": stop");
        if (this.thread.isAlive()) {
            if (getState() == ProcessState.STOPPED) {
                logger.debug1("Already stopped: " + this);
                return;
            }
            // Set STOPPING before interrupting so the exit is treated as a normal stop
            setState(ProcessState.STOPPING);
            this.thread.interrupt();

        } else if (getState() == ProcessState.RESTARTING) {
            // The restart timer was pending with no live thread, so teardown happens here.
            setState(ProcessState.STOPPING);
            // the run thread is not alive - delete the lock file
            try {
                deleteLockFile();
            } catch (LockFileException ex) {
                abort(ex);
            }
            setState(ProcessState.STOPPED);
        } else {
            logger.error(new ProcessManagementException("The monitor thread is not alive: " + this));
            // No exception is thrown in this case; the error is only logged.
            if (this.process == null)
                logger.debug1("The process is null: " + this);
        }
    }

    /**
     * Example: id 3, name "db", pid 4321 gives "Monitor-3[db,4321]"; with no pid, "Monitor-3[db]".
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer("Monitor-");
        buffer.append(this.instanceId);
        buffer.append('[');
        buffer.append(this.config.getName());
        if (this.pid > 0) {
            buffer.append(',');
            buffer.append(this.pid);
        }
        buffer.append(']');
        return buffer.toString();
    }

    public long getPid() {
        // -1 while the pid is unknown.
        return pid;
    }
}
