package com.ibm.sa.sqm.svc.service.transfer;

import com.vallent.sqm.svc.service.spi.ServiceRelation;

import java.io.Serializable;

/**
 * Stand-in for the service-management product's relation value (one SVC_RELATION row).
 */
public class ServiceRelationValue implements ServiceRelation, Serializable {
	private static final long serialVersionUID = 1L;
	private final String source;
	private final String target;

	public ServiceRelationValue(String source, String target) {
		this.source = source;
		this.target = target;
	}

	public Object getSource() {
		return source;
	}

	public Object getTarget() {
		return target;
	}

	@Override
	public String toString() {
		return source + "->" + target;
	}
}
