package com.caldazo.processmgmt.framework.server;

/**
 * Autostart interface.
 *
 */
interface Autostart {
    /**
     * Check if autostart is on.
     *
     * @return true if is on.
     */
    boolean isOn();
}
