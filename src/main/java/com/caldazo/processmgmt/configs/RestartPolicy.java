package com.caldazo.processmgmt.configs;

import java.io.Serializable;

/**
 * Encapsulates a restart policy for a managed process.
 */
public final class RestartPolicy 
implements Serializable {
    /**
     * Used for serialisation interfaces.
     */
    private static final long serialVersionUID = -3316564875758160813L;

    private final boolean isRestartable;
    
    /**
     * Shared default: restartable. Safe to reuse because the only field is final.
     */
    public static final RestartPolicy DEFAULT = 
        new RestartPolicy(true);
    
    /**
     * Constructor.
     * @param isRestartable specifies if the process is restartable.
     */
    public RestartPolicy(final boolean isRestartable) {
        this.isRestartable = isRestartable;
    }

    /**
     * Accessor.
     * @return true if the process is restartable.  This is the default.
     */
    public boolean isRestartable() {
        return isRestartable;
     }

    /**
     * @return a print out of this instance.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[RestartPolicy: isRestartable=");
        buffer.append(isRestartable);
        buffer.append(']');
        return buffer.toString();
    }
}
