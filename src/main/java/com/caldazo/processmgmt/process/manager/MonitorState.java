/*
 * Holds a single process state, starting at REQUESTED, and accepts only the transitions
 * validateStateChange allows. Both accessors are synchronized, so the check and the assignment
 * happen atomically.
 */
package com.caldazo.processmgmt.process.manager;

import com.caldazo.processmgmt.process.status.ProcessState;
import com.caldazo.processmgmt.process.status.ProcessStateException;

/**
 * Class representing the state of another process <em>in this VM.</em>
 * 
 */
public class MonitorState {

    private ProcessState state = ProcessState.REQUESTED;

    public MonitorState() {
        super();
    }

    public synchronized ProcessState getState() {
        return state;
    } // getState

    public synchronized void setState(final ProcessState ps)
        throws ProcessStateException {

        // Validation runs first, so a rejected change leaves the previous state untouched.
        validateStateChange(ps);
        state = ps;

    } // setState

    private void validateStateChange(final ProcessState ps)
        throws ProcessStateException {
        if (ps == null)
            throw new ProcessStateException("The state is null");
        // REQUESTED is only the initial value; moving to it is always rejected, even from
        // REQUESTED. FAILED and RESTARTING have no branch below, so any state may move to them.
        if (ps == ProcessState.REQUESTED) {
            throw new ProcessStateException("Illegal state change: " + state
                + "->" + ps);
        } else if (ps == ProcessState.EXEC) {
            // EXEC follows REQUESTED or RESTARTING, so a restart runs RESTARTING→EXEC→INIT again.
            if (state != ProcessState.REQUESTED
                && state != ProcessState.RESTARTING)
                throw new ProcessStateException("Illegal state change: "
                    + state + "->" + ps);
        } else if (ps == ProcessState.INIT) {
            if (state != ProcessState.EXEC)
                throw new ProcessStateException("Illegal state change: "
                    + state + "->" + ps);
        } else if (ps == ProcessState.STARTING) {
            if (state != ProcessState.INIT) {
                throw new ProcessStateException("Illegal state change: "
                    + state + "->" + ps);
            }
        } else if (ps == ProcessState.STARTED) {
            // STARTED may skip STARTING and follow INIT or EXEC directly.
            if (state != ProcessState.STARTING && state != ProcessState.INIT
                && state != ProcessState.EXEC)
                throw new ProcessStateException("Illegal state change: "
                    + state + "->" + ps);
        } else if (ps == ProcessState.STOPPING) {
            if (state != ProcessState.STARTED
                && state != ProcessState.STARTING
                && state != ProcessState.INIT && state != ProcessState.EXEC
                && state != ProcessState.RESTARTING)
                throw new ProcessStateException("Illegal state change: "
                    + state + "->" + ps);
        } else if (ps == ProcessState.STOPPED) {
            // STOPPED follows only STOPPING or FAILED: STARTED→STOPPED throws, while
            // STARTED→STOPPING→STOPPED passes.
            if (state != ProcessState.STOPPING
                && state != ProcessState.FAILED)
                throw new ProcessStateException("Illegal state change: "
                    + state + "->" + ps);
        }

    } // validateStateChange


} // MonitorState
