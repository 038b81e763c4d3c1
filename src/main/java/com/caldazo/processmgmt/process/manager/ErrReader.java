/*
 * Logs a process's stderr lines under a prefix naming the process, and tries to read the child's
 * pid from the first line only. A pid found there is passed to the PidManager given at
 * construction; otherwise the failure is only logged.
 */
package com.caldazo.processmgmt.process.manager;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.processmgmt.process.io.ReaderToTraceAccess;

public class ErrReader extends ReaderToTraceAccess {

    /**
     * Set on the first non-null line, so later lines are never parsed for a pid.
     */
    private boolean hasRead = false;

    private final PidManager pidManager;

    public ErrReader(Process process, String processName, PidManager pidManager) {
        super(process.getErrorStream(), LoggingManager.getLogger(ErrReader.class), "read from [" + processName + "] err stream: ");
        this.pidManager = pidManager;
    }

    protected void write(String s) {
        // Logging happens before parsing, so every line is traced, including the first.
        super.write(s);
        if (!hasRead && s != null) {
            hasRead = true;
            parsePid(s);
        }
    }

    private void parsePid(String s) {

        // [pid] info
        if (s.indexOf('[') == 0) {
            // Form "[1234] info": the text between index 1 and the first ']' must parse as a long,
            // giving 1234.
            int offset = s.indexOf(']');
            if (offset > 0) {
                s = s.substring(1, offset);
                try {
                    long pid = Long.parseLong(s);
                    logger.debug1("ErrReader: parsePid: pid=" + s);
                    pidManager.setPid(pid);
                    return;
                } catch (NumberFormatException fallthrough) {
                }
            }
        }

        // SAPPID[pid] info
        if (s.indexOf("SAPPID[") == 0) {
            // Form "SAPPID[77] x": text after the 7-character prefix up to ']' gives 77; a
            // non-numeric value falls through to the failure log.
            int offset = s.indexOf(']');
            if (offset > 0) {
                s = s.substring("SAPPID[".length(), offset);
                try {
                    long pid = Long.parseLong(s);
                    logger.debug1("ErrReader: parsePid: pid=" + s);
                    pidManager.setPid(pid);
                    return;
                } catch (NumberFormatException fallthrough) {
                }
            }
        }

        logger.debug1("ErrReader: parsePid: failed to parse: " + s);
    }
}
