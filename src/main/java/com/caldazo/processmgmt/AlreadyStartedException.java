/*
 * Exception carrying a process name and its current state; the message joins both, and the state
 * stays available to callers.
 */
package com.caldazo.processmgmt;

import com.caldazo.processmgmt.process.status.ProcessState;

public class AlreadyStartedException extends ProcessManagementException {
    private static final long serialVersionUID = 3456711110L;
    private ProcessState state;
    
    public AlreadyStartedException(String name, ProcessState state) {
        super(name + " is at state " + state);
        this.state = state;
        
    }
    
    public ProcessState getProcessState() {
        return state;
    }
}
