package com.ibm.sa.sqm.svc.service.transfer;

import com.caldazo.service.spi.transfer.EntityValue;
import com.vallent.sqm.svc.service.spi.Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the service-management product's service value (one SVC_SERVICE row with its
 * elements and relations). The renderer column becomes the additional info "service-renderer".
 */
public class ServiceValue implements Service, EntityValue {
	private static final long serialVersionUID = 1L;
	private final long id;
	private final String name;
	private final String description;
	private final String namingContext;
	private final Map<String, String> additionalInfo = new HashMap<String, String>();
	private final List<ServiceElementValue> elements = new ArrayList<ServiceElementValue>();
	private final List<ServiceRelationValue> relations = new ArrayList<ServiceRelationValue>();

	public ServiceValue(long id, String name, String description, String namingContext, String renderer) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.namingContext = namingContext;
		if (renderer != null) {
			additionalInfo.put("service-renderer", renderer);
		}
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getNamingContext() {
		return namingContext;
	}

	public Map getAdditionalInfo() {
		return additionalInfo;
	}

	public List getServiceElements() {
		return elements;
	}

	public List getServiceRelations() {
		return relations;
	}

	public void addServiceElement(ServiceElementValue element) {
		elements.add(element);
	}

	public void addServiceRelation(ServiceRelationValue relation) {
		relations.add(relation);
	}

	@Override
	public String toString() {
		return id + " " + name + " (" + description + ") ctx=" + namingContext + " " + additionalInfo + " "
				+ elements + " " + relations;
	}
}
