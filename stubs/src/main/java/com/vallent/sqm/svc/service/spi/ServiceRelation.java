package com.vallent.sqm.svc.service.spi;

/**
 * Stand-in for the service-management product's relation: the source (parent) and target
 * (child) names of a service or element of one service.
 */
public interface ServiceRelation {

	Object getSource();

	Object getTarget();
}
