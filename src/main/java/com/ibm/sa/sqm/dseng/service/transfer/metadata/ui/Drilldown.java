/*
 * A drilldown's id and type are held as fields; its other XML attributes go to the inherited
 * name-value map.
 */
package com.ibm.sa.sqm.dseng.service.transfer.metadata.ui;

/**
 * A drilldown definition.
 */
public class Drilldown extends AbstractAttributable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String type;

	public String getId() {
		return id;
	}

	public void setId( String id ) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType( String type ) {
		this.type = type;
	}
}
