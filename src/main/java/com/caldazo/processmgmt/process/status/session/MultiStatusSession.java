package com.caldazo.processmgmt.process.status.session;

import com.caldazo.processmgmt.ProcessManagementException;

/**
 * <B>Title:</B> MultiStatusSession<br>
 * <B>Description:</B> Status session collecting the states of several hosts<br>
 */
public interface MultiStatusSession extends StatusSession {

    /**
     * Registers a new process manager by specifying the host name of the 
     * Process Manager process.
     *
     * @param host String
     * @throws ProcessManagementException
     */
    public void addHost(String host) throws ProcessManagementException;

}
