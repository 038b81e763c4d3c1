package com.caldazo.processmgmt.framework;

import com.caldazo.processmgmt.ProcessManagementException;
import com.caldazo.processmgmt.process.status.Status;
import com.caldazo.processmgmt.process.status.session.StatusSession;

/**
 * The main <code>ProcessMgmt</code> API.
 */
@SuppressWarnings("boxing")
public interface FrameworkManager extends StatusSession {

	/**
	 * Returns the status of all the processes belonging to a group.
	 * 
	 * @param group
	 *            The name of the group.
	 * 
	 * @throws ProcessManagementException
	 * @return The <code>Status</code>es of all the <code>Process</code>es
	 *         belonging to the group.
	 */
	Status[] getGroupStatus(final String group)
			throws ProcessManagementException;

	/**
	 * Returns the status of all the processes.
	 * 
	 * @throws ProcessManagementException
	 * @return The <code>Status</code>es of all the <code>Process</code>es.
	 */
	Status[] getStatus() throws ProcessManagementException;

	
	/**
	 * Returns the status of a process.
	 * 
	 * @param process
	 *            The name of the <code>Process</code>.
	 * 
	 * @throws ProcessManagementException
	 * @return The <code>Status</code> of the <code>Process</code>.
	 */
	Status getStatus(final String process) throws ProcessManagementException;

	/**
	 * Starts the <code>ProcessManager</code>.
	 * 
	 * @throws ProcessManagementException
	 */
	void startFramework() throws ProcessManagementException;

	
	/**
	 * Tries to start all processes of a specified group.
	 * 
	 * @param group
	 *            The name of the group.
	 * 
	 * @throws ProcessManagementException
	 *             if no such group can be found.
	 */
	void startGroup(final String group) throws ProcessManagementException;

	
	
	/**
	 * Tries to start a specified process.
	 * 
	 * @param process
	 *            The name of the process.
	 * 
	 * @throws ProcessManagementException
	 *             if no such process can be found.
	 */
	void startProcess(final String process) throws ProcessManagementException;

	
	/**
	 * Stops the <code>ProcessManager</code>.
	 * 
	 * @throws ProcessManagementException
	 */
	void stopFramework() throws ProcessManagementException;


	/**
	 * Tries to stop all processes of a specified group.
	 * 
	 * @param group
	 *            The name of the group.
	 * 
	 * @throws ProcessManagementException
	 *             if no such group can be found.
	 */
	void stopGroup(final String group) throws ProcessManagementException;

	
	
	/**
	 * Tries to stop a specified process.
	 * 
	 * @param process
	 *            The name of the process.
	 * 
	 * @throws ProcessManagementException
	 *             if no such process can be found.
	 */
	void stopProcess(final String process) throws ProcessManagementException;


	/**
	 * Sends a signal to a process.
	 * 
	 * @param process
	 *            The name of the process.
	 * @param signal
	 *            The signal
	 * @throws ProcessManagementException
	 */
	void raiseSignal(final String process, final String signal) throws ProcessManagementException;
	
	/**
	 * autostart on/off
	 * 
	 * @param on
	 *            Whether autostart is enabled.
	 * @throws ProcessManagementException
	 */
	void autostart(boolean on) throws ProcessManagementException;
	
	/**
	 * Gets autostart status
	 * 
	 * @return Whether autostart is enabled.
	 * @throws ProcessManagementException
	 */
	boolean getAutostart() throws ProcessManagementException;

	/**
	 * Shuts down the <code>FrameworkManagerServer</code>, but not necessarily
	 * the processes that are controlled by it.
	 */
	void shutdown();
}
