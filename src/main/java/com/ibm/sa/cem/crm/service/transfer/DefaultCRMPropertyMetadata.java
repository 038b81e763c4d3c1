/*
 * Holds a property's name, display name and rendering hints keyed by hint name; setting a hint
 * again replaces it, and an unset key gives null.
 */
package com.ibm.sa.cem.crm.service.transfer;

import com.ibm.sa.cem.crm.module.spi.metadata.ICRMPropertyMetadata;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One property of a customer type's search metadata: its name, display name and rendering hints.
 */
public class DefaultCRMPropertyMetadata implements ICRMPropertyMetadata
{
	static final long serialVersionUID = 1L;

	private String name;
	private String displayName;
	/**
	 * A LinkedHashMap, so toString lists hints in the order their keys were first set.
	 */
	private final Map<String, String> renderingHints = new LinkedHashMap<String, String>();

	public String getName() {
		return name;
	}

	public void setName(String propertyName) {
		this.name = propertyName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getRenderingHint(String propertyKey) {
		return renderingHints.get(propertyKey);
	}

	public void setRenderingHint(String propertyKey, String hint) {
		renderingHints.put(propertyKey, hint);
	}

	public String toString() {
		// E.g. name "city", display name "City" and hint align=left give "city (City)
		// {align=left}"; with no hints the suffix is dropped.
		return name + " (" + displayName + ")" + (renderingHints.isEmpty() ? "" : " " + renderingHints);
	}
}
