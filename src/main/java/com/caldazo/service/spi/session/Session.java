package com.caldazo.service.spi.session;

import java.io.Serializable;

/**
 * A session as a client holds it: the local object that a remote session's makeProxy returns.
 */
public interface Session extends Serializable {
}
