package com.caldazo.bootstrap;

import java.util.concurrent.CountDownLatch;

import com.caldazo.bootstrap.spi.ProcessController;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
 * Runs a process provider: init, start, started; keeps the JVM alive and runs shutdown from a
 * shutdown hook.
 */
public class DefaultProcessController implements ProcessController {

    private final CTLogger logger = LoggingManager.getLogger(getClass());

    private final CountDownLatch end = new CountDownLatch(1);

    public static void main(final ProcessProviderBase provider, final String[] args) throws Exception {
        final DefaultProcessController controller = new DefaultProcessController();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            provider.shutdown();
            controller.end.countDown();
        }, "shutdown"));
        provider.init(controller, args);
        provider.start();
        provider.started();
        controller.end.await();
    }

    public void firePanic() {
        logger.fatal(new IllegalStateException("Panic: the process ends"));
        System.exit(1);
    }
}
