package com.caldazo.service.spi.session;

/**
 * The client side of a session: it forwards its calls to the remote session.
 */
public interface SessionLocal extends Session {

    /**
     * @return true when the remote session still answers
     */
    boolean ping();
}
