package com.caldazo.processmgmt.process.provider;

import com.caldazo.processmgmt.process.status.ProcessState;

/**
 * <B>Title:</B> PmgtManager<br>
 * <B>Description:</B> This interface is implemented by the Process Management
 * and receives the state changes of the monitored processes, forwarded by the
 * RMI server. <br>
 */
public interface PmgtManager {

    /**
     * contract for implementors
     * <li>a) INIT received when process starts
     * <li>b) STARTING received if init completes
     * <li>c) STARTED received when the process has started
     * @param processName name of the identified process
     * @param processKey unique key of the process to be changed
     * @param processState the new state for the given process
     */
    void stateChanged( String processName, String processKey, ProcessState processState);
}
