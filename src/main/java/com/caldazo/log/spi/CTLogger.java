package com.caldazo.log.spi;

/**
 * Logger of the framework. debug1..debug4 are the levels of detail; the int-coded calls log
 * the text "code: arguments" and return it, so that callers can use it as a message.
 */
public interface CTLogger {

    boolean isDebug1On();

    boolean isDebug2On();

    boolean isDebug3On();

    boolean isDebug4On();

    void debug1(Object message);

    void debug1(Object message, Throwable t);

    void debug2(Object message);

    void debug3(Object message);

    void debug4(Object message);

    void debug4(Object message, Throwable t);

    void info(Object message);

    void error(Throwable t);

    String error(int code);

    String error(int code, Object[] args);

    String error(int code, Throwable t);

    String error(int code, Object[] args, Throwable t);

    String warn(int code);

    String warn(int code, Object[] args);

    String warn(int code, Throwable t);

    void fatal(Throwable t);

    String fatal(int code);

    String fatal(int code, Throwable t);

    String trace(int code);

    String trace(int code, Object[] args);
}
