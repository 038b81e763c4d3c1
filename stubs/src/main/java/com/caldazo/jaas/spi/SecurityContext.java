package com.caldazo.jaas.spi;

import java.io.Serializable;

/**
 * Stand-in for the sign-in service's security context, which remote session calls carry. The
 * sessions here are always called with null.
 */
public interface SecurityContext extends Serializable {
}
