package com.caldazo.processmgmt.process.manager;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.processmgmt.process.io.ReaderToTraceAccess;

/**
 * ReaderToTraceAccess type for standard output stream communication support
 * library
 * 
 */
public class OutReader extends ReaderToTraceAccess {

    /**
     * Constructor.
     * 
     * @param parent
     *        the process whose output stream is read
     * @param type
     *        the name shown in the trace prefix
     */
    public OutReader(Process parent, String type) {
        // Process exposes the child's standard output as its input stream; type only labels the
        // trace prefix.
        super(parent.getInputStream(), LoggingManager
            .getLogger(OutReader.class), "read from [" + type
            + "] out stream: ");
    } // ctor

} // OutReader
