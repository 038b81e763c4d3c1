package com.caldazo.processmgmt.process.provider;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.processmgmt.ProcessManagementException;
import com.caldazo.processmgmt.process.status.ProcessState;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * <B>Title:</B> PmgtManagerServer<br>
 * <B>Description:</B> This class shall implement the server side of the PMGT
 * system. This class is responsible for getting callbacks from the Process
 * Providers and forward them to the implementation of the PmgtManager.
 */
public class PmgtManagerServer extends UnicastRemoteObject implements
        PmgtManagerRemote {
    private static final long serialVersionUID = 3456711117L;

    /**
     * Receives the state changes that pass the check in stateChanged. This class only filters and
     * forwards them.
     */
    private final PmgtManager manager;
    
    private final CTLogger logger;

    /**
     * Instantiates a new PmgtManager server.
     * 
     * @param manager the manager
     * @throws RemoteException the remote exception
     */
    public PmgtManagerServer(PmgtManager manager) throws RemoteException {
        // The superclass constructor has already exported this object for RMI calls, which is
        // where the declared RemoteException comes from.
        this.manager = manager;
        this.logger = LoggingManager.getLogger( getClass());
    }

    /* (non-Javadoc)
     * @see com.caldazo.processmgmt.process.provider.PmgtManagerRemote#stateChanged(java.lang.String, java.lang.String, com.caldazo.processmgmt.process.status.ProcessState)
     * @pre: processstate one of {INIT, STARTING, STARTED }
     */
    public void stateChanged(String processName, String pmgtKey,
            ProcessState processState) throws RemoteException {
        // Only INIT, STARTING and STARTED pass. Any other state, including null, is logged and
        // dropped, and the remote caller gets no exception. The reference comparison holds for
        // received states because ProcessState.readResolve maps each deserialized copy back to the
        // shared constant.
        if(       processState != ProcessState.INIT 
                && processState != ProcessState.STARTING
                && processState != ProcessState.STARTED){
            logger.error( new ProcessManagementException("Process " + processName + " sent invalid state change: " + processState));
            return;
        }
        logger.debug2("PmgtManagerServer: stateChanged: " + processName );
     
        manager.stateChanged( processName, pmgtKey, processState);
    }
}
