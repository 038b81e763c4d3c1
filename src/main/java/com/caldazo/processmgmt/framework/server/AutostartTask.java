package com.caldazo.processmgmt.framework.server;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.processmgmt.util.ServerConfiguration;

/**
 * A task that make sure all processes under the framework manager are up and
 * running. Variable {@code on} control the execution of the task. While it is
 * false the task waits, checking every second; if the task is interrupted while
 * off, or during the sleep between starts, the task will end. The sleep between
 * starts is the autostart period of the server configuration.
 *
 */
class AutostartTask implements Runnable, Autostart {

    private final FrameworkManagerServer fmk;
    private final ServerConfiguration config;
    /**
     * Whether the autostart is on.
     */
    private volatile boolean on = false;
    private CTLogger logger;

    /**
     * AutostartTask constructor.
     *
     * @param fmk framework object.
     * @param config configuration of the framework.
     */
    AutostartTask(final FrameworkManagerServer fmk, final ServerConfiguration config) {
        this.fmk = fmk;
        this.config = config;
        logger = LoggingManager.getLogger(getClass());
    }

    public void run() {
        // Periodic time where to check if there any not running process to start
        final long refPeriod = config.getAutostartPeriod();
        // Loop...!!
        while (true) {
            // While off, sleep 1 second and check again
            if (!on) {
                try {
                    Thread.sleep(1000);
                    // The continue only runs after an uninterrupted sleep. An interrupt while off
                    // falls through to the check below, which ends the thread.
                    continue;
                } catch (InterruptedException e) {
                    if (logger.isDebug1On()) {
                        logger.debug1("AutostartTask: check autostart interrupted");
                    }
                }
            }
            // If not on, exit...!!!
            if (!on) {
                if (logger.isDebug4On()) {
                    logger.debug4("AutostartTask: request to stop the running thread");
                }
                break;
            }
            // Otherwise, try to statr the framework
            // Ask to FMK to start only what is not running
            if (logger.isDebug4On()) {
                logger.debug4("AutostartTask: request to start the fmk...");
            }
            fmk.startFramework(this);
            // Sleep
            try {
                // An interrupt while on ends the thread regardless of the flag. Turning the task
                // off only takes effect after this sleep completes.
                Thread.sleep(refPeriod);
            } catch (InterruptedException e) {
                break;
            }
        }        

        if (logger.isDebug1On()) {
            logger.debug1("AutostartTask: returning");
        }
    }

    /**
     * Sets off the task or on.
     *
     * @param on if true, turn on the autostart task.
     */
    public void setOn(final boolean on) {
        // The field is volatile, so the loop sees this write from other threads on its next check.
        this.on = on;
    }

    public boolean isOn() {
        return on;
    }
}
