package com.caldazo.processmgmt.process.io;

import com.caldazo.log.spi.CTLogger;

import java.io.InputStream;

/**
 * Sends each line read from a stream to a trace logger at debug1 level, with the prefix prepended
 * when one is set.
 */
public class ReaderToTraceAccess extends ProcessReader {

    private final CTLogger trace;

    public ReaderToTraceAccess(InputStream in, CTLogger trace) {
        this(in, trace, null);
    }

    public ReaderToTraceAccess(InputStream in, CTLogger trace, String prefix) {
        super(in, prefix);
        this.trace = trace;
    }

    protected void write(String s) {
        if (s != null)
            if (prefix != null)
                trace.debug1(new StringBuffer().append(prefix).append(s));
            else
                trace.debug1(s);
    }
}
