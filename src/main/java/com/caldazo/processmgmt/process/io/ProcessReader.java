/*
 * Runs as a thread that reads an input stream line by line, using the platform default charset,
 * and hands each line to a subclass's write. Reading stops at end of stream or on any IOException,
 * after which the reader is closed.
 */
package com.caldazo.processmgmt.process.io;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class ProcessReader extends Thread {

    protected final CTLogger logger;

    private final BufferedReader reader;

    protected final String prefix;

    protected volatile boolean running = false;

    public ProcessReader(InputStream in) {
        this(in, null);
    }

    public ProcessReader(InputStream in, String prefix) {
        // getClass() names the logger after the concrete subclass.
        logger = LoggingManager.getLogger(getClass());
        reader = new BufferedReader(new InputStreamReader(in));
        // Null means no prefix; subclasses decide how to use it.
        this.prefix = prefix;
    }

    public void run() {
        running = true;
        String s = null;
        try {
            // readLine returns null at end of stream, which ends the loop.
            while ((s = reader.readLine()) != null) {
                write(s);
            }
        } catch (IOException fallthrough) {
        }
        if (reader != null)
            try {
                reader.close();
            } catch (IOException fallthrough) {
            }
    }

    protected abstract void write(String s);
}
