package com.caldazo.processmgmt.framework.server;

import com.caldazo.processmgmt.ProcessManagementException;
import com.caldazo.processmgmt.process.status.Status;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Interface to offer services to clients remote.
 *
 */
public interface FrameworkManagerRemote extends Remote {

    /**
     * Get the current status of the framework managed processes.
     *
     * @return processes status.
     * @throws ProcessManagementException if the user is not allowed to get
     *         status information.
     * @throws RemoteException communication error.      
     */
    Status[] getStatus(final byte[] auth) throws ProcessManagementException, RemoteException;

    /**
     * Get the status of the specify process.
     *
     * @param processName name of the process.
     * @return status.
     * @throws ProcessManagementException if the user is not allowed to get
     *             status information.
     * @throws RemoteException communication error.
     */
    Status getStatus(final String processName, final byte[] auth) throws ProcessManagementException, RemoteException;

    /**
     * Get the status of the specify process group.
     *
     * @param groupName name of the group.
     * @return status.
     * @throws ProcessManagementException if the user is not allowed to get
     *             status information.
     * @throws RemoteException communication error.
     */
    Status[] getStatusGroup(final String groupName, final byte[] auth)
        throws ProcessManagementException, RemoteException;
    
    /**
     * Start all processes under the framework. For not started processes, start
     * it.
     *
     * @throws ProcessManagementException if the user is not allowed to start
     *             processes.
     * @throws RemoteException communication error.
     */
    void startFramework(final byte[] auth) throws ProcessManagementException, RemoteException;

    /**
     * Start all processes under the specify group. For not started processes,
     * start it.
     *
     * @param groupName group name of the processes to start.
     * @throws ProcessManagementException if the user is not allowed to start a
     *             process.
     * @throws RemoteException communication error.
     */
    void startGroup(final String groupName, final byte[] auth) throws ProcessManagementException, RemoteException;

    /**
     * Shutdown the framework server.
     *
     * @throws RemoteException communication error.
     */
    void shutdown(final byte[] auth) throws RemoteException;

    /**
     * Start the specify process. The process must be under the framework.
     *
     * @param processName process name.
     * @throws ProcessManagementException if the user is not allowed to start
     *         processes.
     * @throws RemoteException communication error.
     */
    void startProcess(final String processName, final byte[] auth)
        throws ProcessManagementException, RemoteException;

    /**
     * Stop the entire framework.
     *
     * @throws ProcessManagementException if user is not allowed to stop
     *             processes.
     * @throws RemoteException communication error.
     */
    void stopFramework(final byte[] auth) throws ProcessManagementException,
        RemoteException;

    /**
     * Stops the processes whom groupName is &lt;groupName&gt;.
     *
     * @param groupName a single group name.
     * @throws ProcessManagementException if user is not allowed to stop
     *             processes.
     * @throws RemoteException communication error.
     */
    void stopGroup(final String groupName, final byte[] auth) throws ProcessManagementException,
        RemoteException;

    /**
     * Stops the specified process.
     *
     * @param processName the name of the process to be stopped
     * @throws ProcessManagementException when not allowed to run such a
     *             operation
     */
    void stopProcess(final String processName, final byte[] auth) throws ProcessManagementException,
        RemoteException;

    /**
     * Raises the given signal to the given process.
     *
     * @param processName destination process.
     * @param signalName the name of the signal to be raised.
     * @param auth authentication context info.
     * @throws ProcessManagementException user unauthorized to issue a signals.
     * @throws RemoteException communication error.
     */
    void raiseSignal(final String processName, final String signalName, final byte[] auth)
        throws ProcessManagementException, RemoteException;
    
    /**
     * Set the autostart flag.
     * 
     * @param on if true, set on
     * @param auth authentication context info.
     * @throws ProcessManagementException error occurred.
     * @throws RemoteException communication error.
     */
    void autostart(boolean on, final byte[] auth) throws ProcessManagementException, RemoteException;
    
    /**
     * Retrieved the autostart flag.
     * 
     * @param auth authentication context info.
     * @return true if on.
     * @throws ProcessManagementException error occurred.
     * @throws RemoteException communication error.
     */
    boolean getAutostart(final byte[] auth) throws ProcessManagementException, RemoteException;
}
