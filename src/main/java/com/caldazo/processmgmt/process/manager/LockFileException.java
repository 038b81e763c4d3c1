/*
 * Checked exception Monitor uses for lock file creation or deletion failures; wrapping keeps only
 * the toString text.
 */
package com.caldazo.processmgmt.process.manager;

class LockFileException extends Exception {

    private static final long serialVersionUID = 7756018933553007195L;

    public LockFileException() {
    }

    public LockFileException(String message) {
        super(message);
    }

    public LockFileException(Exception ex) {
        super(ex.toString());
    }
}
