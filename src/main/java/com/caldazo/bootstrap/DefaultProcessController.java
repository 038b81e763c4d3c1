package com.caldazo.bootstrap;

import java.util.concurrent.CountDownLatch;

import com.caldazo.bootstrap.spi.ProcessController;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
 * Runs a process provider: init, start, started; keeps the JVM alive and runs shutdown from a
 * shutdown hook once init has finished. A failure of init, start or started ends the process
 * with status 1.
 */
public class DefaultProcessController implements ProcessController {

    private final CTLogger logger = LoggingManager.getLogger(getClass());

    private final CountDownLatch end = new CountDownLatch(1);

    private volatile boolean initialised;

    public static void main(final ProcessProviderBase provider, final String[] args) throws Exception {
        final DefaultProcessController controller = new DefaultProcessController();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            if (controller.initialised) {
                provider.shutdown();
            }
            controller.end.countDown();
        }, "shutdown"));
        try {
            provider.init(controller, args);
            controller.initialised = true;
            provider.start();
            provider.started();
        } catch (final Throwable t) {
            // A failed start ends the process, even while objects exported in init keep the JVM alive.
            controller.logger.fatal(t);
            System.exit(1);
        }
        controller.end.await();
    }

    public void firePanic() {
        logger.fatal(new IllegalStateException("Panic: the process ends"));
        System.exit(1);
    }
}
