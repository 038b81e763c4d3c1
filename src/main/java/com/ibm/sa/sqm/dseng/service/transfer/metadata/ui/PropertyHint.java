package com.ibm.sa.sqm.dseng.service.transfer.metadata.ui;

/**
 * A hint for one property of a view.
 */
public class PropertyHint extends Hint {
	private static final long serialVersionUID = 1L;
	private String propertyName;

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName( String propertyName ) {
		this.propertyName = propertyName;
	}
}
