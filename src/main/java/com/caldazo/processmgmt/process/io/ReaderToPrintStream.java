/*
 * Copies each line read from a stream to a PrintStream, flushing after every line so output
 * appears at once.
 */
package com.caldazo.processmgmt.process.io;

import java.io.InputStream;
import java.io.PrintStream;

public class ReaderToPrintStream extends ProcessReader {

    private final PrintStream out;

    public ReaderToPrintStream(InputStream in, PrintStream out) {
        super(in);
        this.out = out;
    }

    protected void write(String s) {
        if (s != null) {
            out.println(s);
            out.flush();
        }
    }
}
