package com.ibm.sa.sqm.dseng.service.transfer.metadata.ui;

/**
 * One tip of a data tip, naming the property it shows.
 */
public class Tip extends AbstractAttributable {
	private static final long serialVersionUID = 1L;
	private String property;

	public String getProperty() {
		return property;
	}

	public void setProperty( String property ) {
		this.property = property;
	}
}
