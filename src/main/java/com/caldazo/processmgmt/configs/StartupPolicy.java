package com.caldazo.processmgmt.configs;

import java.io.Serializable;

/**
 * Encapsulates a startup policy for a managed process.
 */
public final class StartupPolicy 
implements Serializable {
    /**
     * Used for serialisation interfaces.
     */
    private static final long serialVersionUID = -5481363522576134116L;

    private final boolean isStartup;
    private final int startTimeout;
    private final int sequence;
    private final boolean isPmgtProvider;
    
    public static final boolean DEFAULT_IS_STARTUP = true;
    public static final int DEFAULT_START_TIMEOUT = 0;
    public static final int DEFAULT_SEQUENCE = 0;
    public static final boolean DEFAULT_IS_PMGT_PROVIDER = true;
    /**
     * Shared default: starts with the server, no timeout, sequence 0, and a Pmgt provider.
     */
    public static final StartupPolicy DEFAULT = 
        new StartupPolicy(DEFAULT_IS_STARTUP, DEFAULT_START_TIMEOUT, 
                DEFAULT_SEQUENCE, DEFAULT_IS_PMGT_PROVIDER);

    /**
     * Constructor.
     * @param isStartup is true if the process should startup when the server
     *  starts and shutdown when the server stops.
     * @param startTimeout is the time to wait for the process to start up.
     * @param sequence is the sequence used if startup is true.
     */
    public StartupPolicy(final boolean isStartup, final int startTimeout,
    final int sequence) {
        validateParams(startTimeout, sequence);
        this.isStartup = isStartup;
        this.startTimeout = startTimeout;
        this.sequence = sequence;
        // This constructor always marks the process as a Pmgt provider.
        this.isPmgtProvider = DEFAULT_IS_PMGT_PROVIDER;
    }

    /**
     * Constructor.
     * @param isStartup is true if the process should startup when the server
     *  starts and shutdown when the server stops.
     * @param startTimeout is the time to wait for the process to start up.
     * @param sequence is the sequence used if startup is true.
     * @param isPmgtProvider is true if the specified process is necessary for
     *  operation of Pmgt.
     */
    public StartupPolicy(final boolean isStartup, final int startTimeout,
    final int sequence, final boolean isPmgtProvider) {
        validateParams(startTimeout, sequence);
        this.isStartup = isStartup;
        this.startTimeout = startTimeout;
        this.sequence = sequence;
        this.isPmgtProvider = isPmgtProvider;
    }

    /**
     * Accessor.
     * @return true if this process should startup when the server starts
     *  and shutdown when the server stops.
     */
    public boolean isStartup() {
        return isStartup;
    }

    /**
     * Accessor.
     * @return true if this process is required for the correct operation of
     *  Pmgt.
     */
    public boolean isPmgtProvider() {
        return isPmgtProvider;
    }
    
    /**
     * Accessor.
     * @return the time to wait for this process to start up.
     */
    public int getStartTimeout() {
        return startTimeout;
    }

    /**
     * Accessor.
     * @return the sequence number used to control the order in which the
     *  process is started.
     */
    public int getSequence() {
        return sequence;
    }

    /**
     * Performs a sequenced comparison, used to control the startup order.
     * @param obj is a StartupPolicy.
     * @return a negative interger, zero, or a positive integer as the sequence
     *  of this instance is less than, equal to, or greater than the sequence
     *  of the specified object.
     */
    public int compareTo(final Object obj ) {
       StartupPolicy that = (StartupPolicy) obj;
       // Both sequences are validated as non-negative, so this subtraction cannot overflow; e.g. 2
       // against 5 gives -3, so the lower sequence starts first.
       return this.sequence - that.getSequence();
    }

    /**
     * @return a print out of this instance.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[StartupPolicy: isStartup=");
        buffer.append(isStartup);
        buffer.append(", startTimeout=");
        buffer.append(startTimeout);
        buffer.append(", sequence=");
        buffer.append(sequence);
        buffer.append(']');
        return buffer.toString();
    }

    /**
     * Validates parameters.
     * @param startTimeout is the time to wait for the process to start up.
     * @param sequence is the sequence used if startup is true.
     * @throws IllegalArgumentException if startTimeout or sequence are 
     *  negative.
     */
    private void validateParams(int startTimeout, int sequence) {
        // Both values must be zero or more; a violation throws IllegalArgumentException, which is
        // unchecked, from either constructor.
        if (startTimeout < 0) {
            throw new IllegalArgumentException
                ("StartTimeout is negative: " + startTimeout);
        }
        if (sequence < 0) {
            throw new IllegalArgumentException
                ("Sequence is negative: " + sequence);
        }
    }
}
