package com.caldazo.processmgmt.process.status;

import com.caldazo.processmgmt.configs.ProcessConfiguration;

import java.io.Serializable;

/**
 * <B>Title:</B> Status<br>
 * <B>Description:</B> State of a configured process. If pid is null it is set to '-'.<br>
 */
public class Status implements Serializable,  Comparable {
	
    private static final long serialVersionUID = 2749044317548345972L;

    /**pid, '-' if none*/
    private final String pid;
    
    /**process id and name*/
    private final ProcessConfiguration config;
    
    /**time state was last changed /to the current state*/
    private final long stateTime;
    
    /**time process was requested*/
    private final long startTime;
    
    /**current process state*/
    private final ProcessState state;
    
    
    /**
     * Constructor for Status
     * @param config ProcessConfiguration - the configuration of the process 
     * @param state StatusValue
     */
    public Status(ProcessConfiguration config, ProcessState state) {
    	// -1 marks the start and state times as unknown, and the pid becomes "-".
    	this ( config, state, -1, -1, null);
    }
    
    /**
     * Constructor for Status
     * @param config ProcessConfiguration - the configuration of the process
     * @param state StatusValue
     * @param startTime long
     * @param stateTime long
     * @param pid String
     */
    public Status(ProcessConfiguration config, ProcessState state, long startTime, long stateTime, String pid) {
        this.config = config;
        this.state = state;
        this.startTime = startTime;
        this.stateTime = stateTime;
        // A null pid is stored as "-", so getPid never returns null.
        if ( pid == null ) {
            this.pid = "-";
        }
        else {
            this.pid = pid;
        }
    }

    /**
     * Constructor for Status
     * @param status Status
     */
    public Status(Status status) {
        // Copies the fields. The configuration and state objects themselves are shared, not
        // duplicated.
        this( status.getProcessConfiguration(), status.getState(),
        		status.getStartTime(), status.getStateTime(), status.getPid());
    }

    /**
     * Comparable - compare this status with other status using the process configuration
     * @param obj Object
     * @return int
     */
    public int compareTo(Object obj) {
        // Ordering follows the process configuration only. A non-Status argument throws
        // ClassCastException.
        final Status other = (Status)obj;
        return getProcessConfiguration().compareTo( other.getProcessConfiguration());
    }

    /**
     * Accessor to the external name of the process
     * @return String
     */
    public String getName() {
            return config.getExternalName();
    }
    
    /**
     * Accessor to <code>pid</code>
     * @return String
     */
    public String getPid() {
        return pid;
    }

    /**
     * Accessor to <code>config</code>
     * @return ProcessConfiguration
     */
    public ProcessConfiguration getProcessConfiguration() {
        return config;
    }
    
    /**
     * accessor to <code>startTime</code>
     * @return long
     */
    public long getStartTime() {
        return startTime;
    }
    
    /**
     * @return Returns the uptime.
     */
    public long getUpTime() {
    	// -1 means there is no start time and is returned unchanged. Example: a startTime of 1000
    	// and a current time of 4000 give an uptime of 3000 ms.
    	if ( startTime != -1 ) {
    		return System.currentTimeMillis() - startTime;
    	}
        return startTime;
    }
    
    /**
     * accessor to <code>state</code>
     * @return StatusValue
     */
    public ProcessState getState() {
        return state;
    }

    /**
     * accessor to <code>stateTime</code>
     * @return long
     */
    public long getStateTime() {
        return stateTime;
    }
    
    /**
     * @return true if not failed,restarting or stopped.
     */
    public boolean isActive() {
    	// Every other state counts as active, including UNKNOWN, STOPPING and a null state.
    	return state != ProcessState.FAILED && state != ProcessState.RESTARTING && state != ProcessState.STOPPED;
    }
    		
    /**
     * {@inheritDoc}
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return new StringBuffer(getName()).append(' ').append(state).toString();
    }

}
