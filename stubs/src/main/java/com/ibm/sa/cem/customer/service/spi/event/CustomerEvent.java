/*
 * Stand-in for the customer service of the customer management product, which cannot be had
 * here. See README, "KPI table catalogue and resource cache".
 */
package com.ibm.sa.cem.customer.service.spi.event;

import com.caldazo.service.spi.event.SessionEvent;
import com.caldazo.service.spi.transfer.EntityValue;

/**
 * Stand-in event of the customer service (urn "customer", code 2): a customer entity (a group)
 * was created (1), updated (2) or deleted (3).
 */
public class CustomerEvent extends SessionEvent {

	private static final long serialVersionUID = 1L;

	private final EntityValue entityValue;

	public CustomerEvent(int eventType, EntityValue entityValue) {
		super(eventType);
		this.entityValue = entityValue;
	}

	public EntityValue getEntityValue() {
		return entityValue;
	}
}
