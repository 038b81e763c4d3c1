package com.caldazo.service.spi.transfer;

import java.io.Serializable;

/**
 * A value object of an entity that a session returns or an event carries.
 */
public interface EntityValue extends Serializable {
}
