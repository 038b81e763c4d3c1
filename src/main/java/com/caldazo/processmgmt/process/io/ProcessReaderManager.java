package com.caldazo.processmgmt.process.io;

/**
 * Starts the readers that drain the streams of one child process and, once the child has ended,
 * waits for them to read what is left.
 */
public class ProcessReaderManager {

    /** The longest wait for each reader after the child has ended, in ms. */
    private static final long DRAIN_TIMEOUT = 5000;

    private final ProcessReader[] readers;

    public ProcessReaderManager(ProcessReader[] readers) {
        this.readers = readers;
    }

    /**
     * Starts each reader thread.
     */
    public void start() {
        for (int i = 0; i < readers.length; i++) {
            readers[i].setDaemon(true);
            readers[i].start();
        }
    }

    /**
     * Waits until each reader has reached the end of its stream, at most DRAIN_TIMEOUT each.
     */
    public void stop() throws InterruptedException {
        for (int i = 0; i < readers.length; i++) {
            readers[i].join(DRAIN_TIMEOUT);
        }
    }
}
