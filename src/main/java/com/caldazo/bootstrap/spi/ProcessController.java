package com.caldazo.bootstrap.spi;

/**
 * The controller that runs a process provider.
 */
public interface ProcessController {

    /** A fatal error: the process logs it and ends. */
    void firePanic();
}
