package com.caldazo.concurrent;

/**
 * A signal that threads can wait for. Once signalled it stays signalled, so every waiter,
 * present or later, returns at once.
 */
public class Event {

    /** True once the event has been signalled. */
    private boolean signalled;

    /**
     * @param signalled whether the event starts signalled
     */
    public Event(final boolean signalled) {
        this.signalled = signalled;
    }

    /**
     * Signals the event and wakes every waiting thread.
     */
    public synchronized void signal() {
        this.signalled = true;
        notifyAll();
    }

    /**
     * Waits until the event is signalled or the time is up.
     *
     * @param timeout the longest wait in milliseconds
     * @return true if the event is signalled, false on timeout or interruption
     */
    public synchronized boolean waitEvent(final long timeout) {
        final long end = System.currentTimeMillis() + timeout;
        long left = timeout;
        while (!this.signalled && left > 0) {
            try {
                wait(left);
            } catch (final InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            left = end - System.currentTimeMillis();
        }
        return this.signalled;
    }
}
