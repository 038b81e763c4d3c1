package com.ibm.sa.sqm.dseng.service.transfer.metadata.ui;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the UI definitions: keeps the XML attributes that have no field of their own.
 */
public abstract class AbstractAttributable implements Serializable {
	private static final long serialVersionUID = 1L;
	private Map<String, String> attributes = new LinkedHashMap<String, String>();

	public void setAttribute( String name, String value ) {
		attributes.put( name, value );
	}

	public String getAttribute( String name ) {
		return attributes.get( name );
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}
}
