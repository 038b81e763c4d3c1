/*
 * Keeps a registry of Monitor objects keyed by process name and drives their start, stop and
 * signalling. The constructor reads the server configuration and checks the pid directory. If
 * leftover pid files are found there, it exits the VM. startProcess registers a monitor and starts
 * it. stopProcess, destroyAll and shutdown stop monitors and send them a signal. Entries leave the
 * registry either in destroy, once a monitor is STOPPED or FAILED, or in onStatus when a STOPPED
 * status arrives. stateChanged passes a state report on only when the supplied key matches the
 * monitor's pmgt key, and onStatus forwards every status to the remote status session.
 */
package com.caldazo.processmgmt.process.manager;

import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.processmgmt.AlreadyStartedException;
import com.caldazo.processmgmt.ProcessManagementException;
import com.caldazo.processmgmt.configs.ProcessConfiguration;
import com.caldazo.processmgmt.process.manager.server.ProcessManager;
import com.caldazo.processmgmt.process.provider.PmgtManager;
import com.caldazo.processmgmt.process.status.ProcessState;
import com.caldazo.processmgmt.process.status.ProcessStateException;
import com.caldazo.processmgmt.process.status.Status;
import com.caldazo.processmgmt.process.status.StatusListener;
import com.caldazo.processmgmt.process.status.session.StatusSessionRemote;
import com.caldazo.processmgmt.util.ServerConfiguration;

import java.io.File;
import java.io.FilenameFilter;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is the container for the ProcessMonitor processes. It provides the
 * API that allows the starting and stopping of processes and supports the
 * registration of processes. It also supports the shutdown of the monitors
 * and forwards status notifications to the status session.
 * 
 */
public class MonitorManager implements ProcessManager, PmgtManager,
    StatusListener {

    private static final long serialVersionUID = 3456711115L;

    private final CTLogger logger = LoggingManager.getLogger(getClass());

    /**
     * Registry shared by every public entry point and by the shutdown loop; its size reaching zero
     * is what ends shutdown's wait.
     */
    private Monitors monitors = new Monitors();
    private final File pidDir;
    private final ServerConfiguration conf;
    private final StatusSessionRemote statusSession;

    public MonitorManager(final StatusSessionRemote statusSession)
        throws ProcessManagementException {
        super();
        this.statusSession = statusSession;

        try {
            conf = ServerConfiguration.getServerConfiguration();
        } catch (CTException e1) {
            throw new ProcessManagementException(e1);
        }

        // verify pid dir
        pidDir = new File(conf.getPidDirName());

        // mkdir creates only the last path element, so a pid directory whose parent is missing
        // makes construction fail here.
        if (!pidDir.exists() && !pidDir.mkdir())
            throw new ProcessManagementException(
                    "Failed to create the pid file directory: " + pidDir);

        if (!pidDir.canWrite())
            throw new ProcessManagementException(
                    "The pid file directory is not writable: " + pidDir);

        FilenameFilter filter = new FilenameFilter() {
            /**
             * @return true if the file is a pid file
             */
            public boolean accept(File dir, String name) {

                // A name matches if it contains the suffix anywhere, not just at its end: with
                // suffix S, a name such as xSy counts as a pid file too.
                if (name.indexOf(conf.getPidFileSuffix()) > -1)
                    return true;

                return false;
            }
        };

        String[] list = pidDir.list(filter);

        // Leftover pid files end the VM through abort instead of throwing, so the caller never
        // sees an exception for this case.
        if (list.length != 0)
            abort(new LockFileException(
                    "Files exist in the pid file directory " + pidDir + ":\n\t"
                        + Arrays.asList(list)));

    } // ctor

    /**
     * Logs the throwable as fatal and then calls System.exit(1); control does not return to the
     * caller.
     */
    static void abort(Throwable t) {
        CTLogger logger = LoggingManager.getLogger(MonitorManager.class);
        logger.fatal(t);
        System.exit(1);
    }

    private void destroy(Monitor monitor) throws ProcessStateException {

        logger.debug3("MonitorManager: destroy: " + monitor);
        /*
         * Stop the monitor only when the monitor hasn't been stopped already.
         * Monitors that have already stopped or failed are removed.
         */
        ProcessState state = monitor.getState();
        if (state.equals(ProcessState.STOPPED)
            || state.equals(ProcessState.FAILED)) {
            // remove returns null if onStatus already removed this name, so the debug line may log
            // null.
            monitor = monitors.remove(monitor.getName());
            logger.debug3("MonitorManager: removed " + state + " monitor: "
                + monitor);
        } else if (state.equals(ProcessState.STOPPING))
            logger.debug2("Already stopping: " + monitor);
        else {
            // STOPPING comes before the signal, so the exit it causes counts as a stop, not a
            // failure; the monitor must retain the state until the process has stopped
            monitor.stop();

            // Signal the monitor to stop the process

            String[] signals = conf.getSupportedSignals();

            if (signals != null && signals.length != 0) {
                // Only the first configured signal is sent; any others are ignored here.
                String signal = signals[0];
                if (logger.isDebug1On())
                    logger.debug1("Signalling the monitor with signal ["
                        + signal + "]");
                monitor.raiseSignal(signal);
            } else if (logger.isDebug1On())
                logger.debug1("There are no signals defined for sapmon.");
        }
    } // destroy


    private void raiseSignal(final Monitor monitor, String signal)
        throws ProcessStateException {
        logger.debug3("MonitorManager: signal: " + monitor);
        monitor.raiseSignal(signal);
    } // raiseSignal

    private void destroyAll() {
        logger.debug1("MonitorManager: destroy all");
        // The iterator walks a copy of the values, so destroy can remove entries during the loop.
        // A ProcessStateException on one monitor is logged and the loop goes on with the rest.
        for (Iterator i = monitors.iterator(); i.hasNext();) {
            Monitor monitor = (Monitor) i.next();
            try {
                destroy(monitor);
            } catch (ProcessStateException e) {
                logger.error(e);
            }
        }
    } // destroyAll

    ServerConfiguration getMonitorConfiguration() {
        return conf;
    } // getMonitorConfiguration

    String getPidDirName() {
        return conf.getPidDirName();
    }

    public Status[] getStatus() {
        logger.debug3("MonitorManager: getStatus");
        List statusList = new ArrayList(monitors.size());
        int count = 0;
        for (Iterator i = monitors.iterator(); i.hasNext();) {
            Monitor monitor = (Monitor) i.next();
            statusList.add(monitor.getStatus());
            ++count;
        }

        // Statuses come in the map's iteration order; with no monitors the result is an empty
        // array, never null.
        return statusList.isEmpty() ? new Status[0] : (Status[]) statusList
            .toArray(new Status[statusList.size()]);

    } // getStatus

    public Status getStatus(String processId) {
        logger.debug3("MonitorManager: getStatus: " + processId);
        // Returns null, not an exception, when no monitor is registered under the name.
        Monitor monitor = monitors.get(processId);
        if (monitor != null)
            return monitor.getStatus();
        logger.debug3("MonitorManager: getStatus: no monitor: " + processId);
        return null;
    } // getStatus

    long getStopTimeout() {
        return conf.getStopTimeout();
    }

    /**
     * Removes stopped monitors and forwards the status to the status session.
     */
    public void onStatus(final Status status) {
        logger.trace(15, new Object[] { status.getName(), status.getState() });
        ProcessState state = status.getState();
        // Only STOPPED removes the entry here; a FAILED monitor stays registered until destroy
        // removes it.
        if (state.equals(ProcessState.STOPPED)) {
            ProcessConfiguration pc = status.getProcessConfiguration();
            String processName = pc.getName();
            logger.debug1("MonitorManager: exited: " + processName);
            // The process may have been destroyed already
            Object removed = monitors.remove(processName);
            logger.debug3("MonitorManager: exited: removed: " + removed);
        }

        // Forward the status to the status session bean
        try {
            // The entry is already removed before forwarding, so a RemoteException here is only
            // logged and does not undo the removal.
            statusSession.onStatus(status);
        } catch (RemoteException e) {
            logger.error(e);
        }
    } // onStatus


    /**
     * Destroy all process monitors and wait the specified timeout for them to
     * stop. Don't wait longer for the monitors to stop then the specified
     * shutdown timeout.
     */
    public void shutdown() {
        logger.debug2("MonitorManager: shutdown");
        destroyAll();

        // Deadline is now plus the stop timeout. Each round sleeps the halt timeout and then
        // reruns destroyAll, which removes monitors that have reached STOPPED or FAILED. With a
        // 10000 ms stop timeout and a 2000 ms halt timeout, that allows about five rounds.
        long shutDownTimeout = System.currentTimeMillis()
            + conf.getStopTimeout();
        int size = 0;
        while ((size = monitors.size()) > 0) {
            long timeout = shutDownTimeout - System.currentTimeMillis();
            if (timeout <= 0)
                break;
            logger.debug2("MonitorManager: waiting for " + size
                + " processes to exit, " + (timeout / 1000) + " seconds remaining");
            try {
                // The sleep is not capped at the remaining time, so the last round can run up to
                // one halt timeout past the deadline.
                Thread.sleep(conf.getHaltTimeout());
            } catch (InterruptedException e) {
                logger.error(e);
            }
            destroyAll();
        }

        // Monitors still registered after the deadline are logged and left in place; shutdown
        // returns normally either way.
        if ((size = monitors.size()) > 0)
            logger.debug1("MonitorManager: shutdown: " + monitors + " failed to exit.");
        else
            logger.debug1("MonitorManager: shutdown: completed");

    } // shutdown


    /**
     * Start and register a process monitor for the specified process.
     * 
     * @param config
     *        the configuration of the process to start
     * @throws AlreadyStartedException
     *         if the requested process is already started
     */
    public void startProcess(ProcessConfiguration config)
        throws AlreadyStartedException {

        logger.debug3("MonitorManager: startProcess: " + config.getName());

        Monitor monitor;
        // The lookup and the put share the Monitors lock, so two concurrent starts of one name
        // cannot both register. start() runs after the lock is released.
        synchronized (monitors) {
            monitor = monitors.get(config.getName());
            if (monitor != null) {
                logger.debug3("MonitorManager: already started: " + config.getName());
                // Reports the external name and the running monitor's current state, not the
                // internal registry key.
                throw new AlreadyStartedException(config.getExternalName(),
                    monitor.getState());
            }

            monitor = new Monitor(this, conf, config);
            monitors.put(config.getName(), monitor);
        }
        monitor.start();

    } // startProcess

    public void stateChanged(final String name,
                             final String key,
                             final ProcessState state) {

        // Unregistered names are ignored. For registered names, a report is applied only if the
        // key equals the monitor's pmgt key.
        Monitor monitor = monitors.get(name);
        if (monitor != null) {
            // verify process key
            if (key == null) {
                // A null key is logged as an error and the report is dropped without changing the
                // monitor.
                logger.error(new ProcessManagementException(
                        "The pmgt key is null"));
                return;
            }
            // A wrong key is logged only at debug level and the report is dropped.
            if (!key.equals(monitor.getPmgtKey())) {
                logger.debug3("MonitorManager: stateChanged: process key is incorrect: "
                    + name + ", key supplied=" + key);
                return;
            }
            logger.debug3("MonitorManager: stateChanged: " + name + ": "
                + state);
            try {
                // reportState can reject a transition; the rejection is logged and the monitor
                // keeps its current state.
                monitor.reportState(state);
            } catch (ProcessStateException e) {
                logger.error(e);
            }
        } else {
            logger.debug3("MonitorManager: stateChanged: the process is not registered: "
                + name);
        }

    } // stateChanged

    public void stopProcess(final String processName) {

        // Unknown names are only logged at debug level, so stopping a process that is not running
        // is a no-op.
        Monitor monitor = monitors.get(processName);
        if (monitor == null) {
            logger.debug3("MonitorManager: stopProcess: not started: "
                + processName);
            return;
        }

        try {
            destroy(monitor);
        } catch (ProcessStateException e) {
            logger.error(e);
        }

    } // stopProcess

    public void raiseSignal(final String processName, String signal) {

        // Unknown names are ignored the same way stopProcess ignores them.
        Monitor monitor = monitors.get(processName);
        if (monitor == null) {
            logger.debug3("MonitorManager: signalProcess: not started: "
                + processName);
            return;
        }

        try {
            raiseSignal(monitor, signal);
        } catch (ProcessStateException e) {
            logger.error(e);
        }

    } // raiseSignal

    // - C l a s s e s -----------------------------------------------------

    private static final class Monitors {
        /**
         * The synchronized map makes each single get, put, remove and size atomic; sequences of
         * calls need the Monitors lock, as in startProcess.
         */
        private final Map monitors = Collections.synchronizedMap(new HashMap());

        public Monitors() {
            super();
        }

        public Monitor get(final String name) {
            return (Monitor) monitors.get(name);
        }

        public Monitor put(final String name, final Monitor monitor) {
            return (Monitor) monitors.put(name, monitor);
        }

        public Monitor remove(final String name) {
            return (Monitor) monitors.remove(name);
        }

        /**
         * Returns an iterator over a snapshot copy of the values, so callers can iterate while
         * other threads add or remove entries. Later changes are not seen by the snapshot.
         */
        public synchronized Iterator iterator() {
            return new ArrayList(monitors.values()).iterator();
        }

        public int size() {
            return monitors.size();
        }

        @Override
        public String toString() {
            return monitors.values().toString();
        }
    } // Monitors

} // MonitorManager
