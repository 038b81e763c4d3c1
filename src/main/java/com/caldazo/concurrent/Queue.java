package com.caldazo.concurrent;

import java.util.ArrayDeque;

/**
 * A thread-safe first-in first-out queue.
 */
public class Queue {

    /** The queued objects, oldest first. */
    private final ArrayDeque<Object> items;

    /**
     * @param initialSize the expected number of queued objects
     */
    public Queue(final int initialSize) {
        this.items = new ArrayDeque<Object>(Math.max(initialSize, 1));
    }

    /**
     * Adds an object at the end of the queue.
     *
     * @param o the object, not null
     */
    public synchronized void put(final Object o) {
        this.items.addLast(o);
    }

    /**
     * Takes the oldest object off the queue.
     *
     * @return the object, or null when the queue is empty
     */
    public synchronized Object get() {
        return this.items.pollFirst();
    }

    /**
     * @return the number of queued objects
     */
    public synchronized int size() {
        return this.items.size();
    }
}
