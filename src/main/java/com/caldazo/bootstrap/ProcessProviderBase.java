package com.caldazo.bootstrap;

import com.caldazo.bootstrap.spi.ProcessController;

/**
 * Base of a process: the controller calls init, start and started, and shutdown at the end.
 */
public abstract class ProcessProviderBase {

    public void init(final ProcessController controller, final String[] args) throws Exception {
    }

    public void start() throws Exception {
    }

    public void started() {
    }

    public void shutdown() {
    }
}
