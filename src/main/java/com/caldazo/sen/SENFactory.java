package com.caldazo.sen;

import com.caldazo.sen.spi.SEN;

/**
 * Makes the events of one kind, e.g. from their serialized bytes.
 */
public interface SENFactory {

    /** Rebuilds an event from the bytes it was serialized to. */
    SEN makeSEN(byte[] bytes) throws SENException;
}
