package com.ibm.sa.sqm.svc.service.spi.event;

import com.caldazo.service.spi.event.SessionEvent;
import com.caldazo.service.spi.transfer.EntityValue;

/**
 * Stand-in for the service-management product's service event: a service created (1), updated
 * (2) or deleted (3), published under the URN "sqm.service" with event code 4.
 */
public class ServiceEvent extends SessionEvent {
	private static final long serialVersionUID = 1L;

	public static final String URN = "sqm.service";

	public static final int CODE = 4;

	private final EntityValue value;

	public ServiceEvent(int eventType, EntityValue value) {
		super(eventType);
		this.value = value;
	}

	public EntityValue getEntityValue() {
		return value;
	}
}
