/*
 * Checked exception with optional message; the constructor taking an exception keeps only its
 * toString text as message.
 */
package com.caldazo.processmgmt.process.manager;

class KillException extends Exception {

    private static final long serialVersionUID = -1175736789497429962L;

    public KillException() {
    }

    public KillException(String message) {
        super(message);
    }

    public KillException(Exception ex) {
        super(ex.toString());
    }
}
