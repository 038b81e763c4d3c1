package com.caldazo.processmgmt.process.provider;

import com.caldazo.processmgmt.process.status.ProcessState;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * <B>Title:</B> PmgtManagerRemote<br>
 * <B>Description:</B> This interface is implemented by the Process Management
 * server. This interface is used by the monitored processes to notify the 
 * Process Management about their states.
 */
public interface PmgtManagerRemote extends Remote 
{
    /**
     * Monitored processes call this over RMI. The server side forwards only INIT, STARTING and
     * STARTED and drops other states.
     */
    public void stateChanged( String processName, String processKey, ProcessState processState) throws RemoteException;
}
