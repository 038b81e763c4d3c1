package com.caldazo.log.appender;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.helpers.CountingQuietWriter;
import org.apache.log4j.helpers.OptionConverter;
import org.apache.log4j.spi.LoggingEvent;

/**
 * A file appender that rolls over at each period of its date pattern (as
 * DailyRollingFileAppender: the file becomes &lt;file&gt;&lt;date&gt;) and also when the file
 * reaches the maximum size: it then becomes &lt;file&gt;&lt;date&gt;.&lt;n&gt;, n the first
 * free number from 1, and a new file is started.
 */
public class ExtDailyRollingAppender extends DailyRollingFileAppender {

    /** The size in bytes at which the file is rolled over. */
    private long maxFileSize = 10 * 1024 * 1024;

    /**
     * @param layout the layout of the lines
     * @param filename the file to write
     * @param datePattern the SimpleDateFormat pattern of the periods, e.g. "'.'yyyy-MM-dd-HH"
     * @throws IOException when the file cannot be opened
     */
    public ExtDailyRollingAppender(final Layout layout, final String filename, final String datePattern)
            throws IOException {
        super(layout, filename, datePattern);
    }

    /**
     * @param value the maximum size, e.g. "10000KB", "10MB" or a number of bytes
     */
    public void setMaxFileSize(final String value) {
        this.maxFileSize = OptionConverter.toFileSize(value, this.maxFileSize);
    }

    protected void setQWForFiles(final Writer writer) {
        this.qw = new CountingQuietWriter(writer, this.errorHandler);
    }

    public synchronized void setFile(final String file, final boolean append, final boolean bufferedIO,
            final int bufferSize) throws IOException {
        super.setFile(file, append, bufferedIO, bufferSize);
        if (append && this.qw instanceof CountingQuietWriter) {
            ((CountingQuietWriter) this.qw).setCount(new File(file).length());
        }
    }

    protected void subAppend(final LoggingEvent event) {
        super.subAppend(event);
        if (this.fileName != null && this.qw instanceof CountingQuietWriter
                && ((CountingQuietWriter) this.qw).getCount() >= this.maxFileSize) {
            rollOverBySize();
        }
    }

    /** Moves the full file aside and starts a new one. */
    private void rollOverBySize() {
        closeFile();
        final String stem = this.fileName + new SimpleDateFormat(getDatePattern()).format(new Date()) + ".";
        int n = 1;
        while (new File(stem + n).exists()) {
            n++;
        }
        if (!new File(this.fileName).renameTo(new File(stem + n))) {
            this.errorHandler.error("Cannot roll " + this.fileName + " over to " + stem + n);
        }
        try {
            setFile(this.fileName, false, this.bufferedIO, this.bufferSize);
        } catch (final IOException e) {
            this.errorHandler.error("Cannot reopen " + this.fileName + ": " + e.getMessage());
        }
    }
}
