package com.vallent.sqm.svc.service.spi;

/**
 * Stand-in for the service-management product's service type: a monitored service, see
 * {@link com.ibm.sa.sqm.svc.service.transfer.ServiceValue}.
 */
public interface Service {
}
