package com.caldazo.processmgmt.process.status;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ResourceBundle;

/**
 * <B>Title:</B> ProcessState<br>
 * <B>Description:</B> Typesafe enum like class for representing process state.<br>
 * <br>
 * 0-STOPPED, 1-REQUESTED, 2-EXEC, 3-INIT, 4-STARTING, 5-STARTED, 6-STOPPING, 7-FAILED, 8-RESTARTING, 9-UNKNOWN<br>
 */
public final class ProcessState implements Serializable {
    
    /** Explicit unique id. */
    private static final long serialVersionUID = -6005464149754090778L;

    /**Internal storage for UI labels*/
    private static final transient ResourceBundle STATES_RESOURCE = ResourceBundle.getBundle("resources.processmgmt.pmgt_states");
    
    /**UI label*/
    private final transient String name;

    /**
     * Internal constructor for ProcessState
     * @param name String - name of the ProcessState
     */
    private ProcessState(String name) {
        // Only the UI label is stored. A key missing from the bundle throws during class
        // initialization. The label is transient, so a deserialized copy has none until
        // readResolve replaces it with the shared constant.
        this.name = STATES_RESOURCE.getString(name);
    }
    
    /**
     * {@inheritDoc}
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProcessState)) {
            return false;
        }
        // Equality and hash rest on the ordinal alone, so they agree between a constant and its
        // serialized copies.
        return ordinal == ((ProcessState)obj).ordinal;
    }

    /**
     * Accessor to ordinal
     * @return int ordinal
     */
    public int getOrdinal() {
        return ordinal;
    }

    /**
     * {@inheritDoc}
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        return ordinal;
    }

    /**
     * {@inheritDoc}
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return name;
    }

    /**STOPPED*/
    public static final ProcessState STOPPED = new ProcessState("STOPPED");
    /**REQUESTED*/
    public static final ProcessState REQUESTED = new ProcessState("REQUESTED");
    /**EXEC*/
    public static final ProcessState EXEC = new ProcessState("EXEC");
    /**INIT*/
    public static final ProcessState INIT = new ProcessState("INIT");
    /**STARTING*/
    public static final ProcessState STARTING = new ProcessState("STARTING");
    /**STARTED*/
    public static final ProcessState STARTED = new ProcessState("STARTED");
    /**STOPPING*/
    public static final ProcessState STOPPING = new ProcessState("STOPPING");
    /**FAILED*/
    public static final ProcessState FAILED = new ProcessState("FAILED");
    /**RESTARTING*/
    public static final ProcessState RESTARTING = new ProcessState("RESTARTING");
    /**UNKNOWN*/
    public static final ProcessState UNKNOWN = new ProcessState("UNKNOWN");
        
    /** Domain constant for STOPPED*/
    public static final int STOPPED_ORDINAL = 0;
    
    /** Domain constant for REQUESTED*/
    public static final int REQUESTED_ORDINAL = 1;
    
    /** Domain constant for EXEC*/
    public static final int EXEC_ORDINAL = 2;
    
    /** Domain constant for INIT*/
    public static final int INIT_ORDINAL = 3;
    
    /** Domain constant for STARTING*/
    public static final int STARTING_ORDINAL = 4;
    
    /** Domain constant for STARTED*/
    public static final int STARTED_ORDINAL = 5;
    
    /** Domain constant for STOPPING*/
    public static final int STOPPING_ORDINAL = 6;
    
    /** Domain constant for FAILED*/
    public static final int FAILED_ORDINAL = 7;

    /** Domain constant for RESTARTING*/
    public static final int RESTARTING_ORDINAL = 8;
    
    /** Domain constant for UNKNOWN*/
    public static final int UNKNOWN_ORDINAL = 9;
    
    /**ordinal counter*/
    private static int nextOrdinal = 0;
    /**ordinal value for certain StatusValue*/
    private final int ordinal = nextOrdinal++;

    /**ProcessState array for serialization*/
    private static final ProcessState[] VALUES = 
                 {STOPPED, REQUESTED, EXEC, INIT, STARTING, STARTED, STOPPING, FAILED, RESTARTING,UNKNOWN};

    /**
     * Handles various instantiation/deserialization tasks. 
     * @return Object the instantiated or deserialized object
     * @throws ObjectStreamException
     */
    Object readResolve() throws ObjectStreamException {
        // Ordinals are handed out as 0 to 9 in the declaration order of the constants and must
        // keep matching the *_ORDINAL values and the order of VALUES. The constants are built
        // before nextOrdinal's own initializer runs, which then resets it to 0; the ordinals still
        // come out 0 to 9. This index returns the shared constant, so callers can compare states
        // with ==.
        return VALUES[ordinal]; // Canonicalize
    }

}
