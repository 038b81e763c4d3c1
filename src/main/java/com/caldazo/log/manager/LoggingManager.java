/*
 * Adapts log4j loggers to CTLogger: each getLogger call wraps a log4j Logger in a new Log4jLogger.
 * The four debug levels fold onto two log4j levels: debug1 and debug2 use DEBUG, while debug3 and
 * debug4 use TRACE. Coded calls turn the code and arguments into a text with format, log it at the
 * chosen level and return the same text.
 */
package com.caldazo.log.manager;

import java.util.Arrays;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import com.caldazo.log.spi.CTLogger;

/**
 * Gives the loggers of the framework, backed by log4j 1.2.
 */
public final class LoggingManager {

    private LoggingManager() {
    }

    public static CTLogger getLogger(final Class<?> type) {
        return new Log4jLogger(Logger.getLogger(type));
    }

    /**
     * A logger of an adapter: its category is the class name followed by the adapter name.
     */
    public static CTLogger getAdapterLogger(final Class<?> type, final String adapter) {
        // For example, class com.x.Foo with adapter "ftp" gives category "com.x.Foo.ftp". That is
        // a child of the class's category in log4j's dot hierarchy, so it inherits that category's
        // level and appenders unless configured itself.
        return new Log4jLogger(Logger.getLogger(type.getName() + "." + adapter));
    }

    /** The text of a coded message: "code: arguments". */
    static String format(final int code, final Object[] args) {
        // Code 42 with args {"a", 7} gives "42: [a, 7]"; null or empty args give just "42".
        // deepToString also prints the contents of nested arrays.
        return args == null || args.length == 0 ? String.valueOf(code)
                : code + ": " + Arrays.deepToString(args);
    }

    private static final class Log4jLogger implements CTLogger {

        private final Logger logger;

        Log4jLogger(final Logger logger) {
            this.logger = logger;
        }

        public boolean isDebug1On() {
            return logger.isDebugEnabled();
        }

        /**
         * Same check as isDebug1On, so the two always agree.
         */
        public boolean isDebug2On() {
            return logger.isDebugEnabled();
        }

        public boolean isDebug3On() {
            return logger.isTraceEnabled();
        }

        /**
         * Same check as isDebug3On; both follow log4j's TRACE level.
         */
        public boolean isDebug4On() {
            return logger.isTraceEnabled();
        }

        public void debug1(final Object message) {
            logger.debug(message);
        }

        public void debug1(final Object message, final Throwable t) {
            logger.debug(message, t);
        }

        public void debug2(final Object message) {
            logger.debug(message);
        }

        public void debug3(final Object message) {
            logger.trace(message);
        }

        public void debug4(final Object message) {
            logger.trace(message);
        }

        public void debug4(final Object message, final Throwable t) {
            logger.trace(message, t);
        }

        public void info(final Object message) {
            logger.info(message);
        }

        public void error(final Throwable t) {
            // The message is the throwable's toString, that is its class name and message, and
            // log4j appends the stack trace.
            logger.error(String.valueOf(t), t);
        }

        public String error(final int code) {
            return log(Level.ERROR, code, null, null);
        }

        public String error(final int code, final Object[] args) {
            return log(Level.ERROR, code, args, null);
        }

        public String error(final int code, final Throwable t) {
            return log(Level.ERROR, code, null, t);
        }

        public String error(final int code, final Object[] args, final Throwable t) {
            return log(Level.ERROR, code, args, t);
        }

        public String warn(final int code) {
            return log(Level.WARN, code, null, null);
        }

        public String warn(final int code, final Object[] args) {
            return log(Level.WARN, code, args, null);
        }

        public String warn(final int code, final Throwable t) {
            return log(Level.WARN, code, null, t);
        }

        public void fatal(final Throwable t) {
            logger.fatal(String.valueOf(t), t);
        }

        public String fatal(final int code) {
            return log(Level.FATAL, code, null, null);
        }

        public String fatal(final int code, final Throwable t) {
            return log(Level.FATAL, code, null, t);
        }

        public String trace(final int code) {
            // Both coded trace calls log at INFO, not at log4j's TRACE level.
            return log(Level.INFO, code, null, null);
        }

        public String trace(final int code, final Object[] args) {
            return log(Level.INFO, code, args, null);
        }

        /**
         * A null t logs the text with no stack trace. The returned text lets callers reuse it, for
         * example as an exception message.
         */
        private String log(final Level level, final int code, final Object[] args, final Throwable t) {
            final String text = format(code, args);
            logger.log(level, text, t);
            return text;
        }
    }
}
