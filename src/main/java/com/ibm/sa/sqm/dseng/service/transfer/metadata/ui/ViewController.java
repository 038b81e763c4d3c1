package com.ibm.sa.sqm.dseng.service.transfer.metadata.ui;

/**
 * A view controller definition: id, type and the id of the controller it depends on.
 */
public class ViewController extends AbstractAttributable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String type;
	private String dependency;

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

	public String getDependency() {
		return dependency;
	}

	public void setDependency( String dependency ) {
		this.dependency = dependency;
	}
}
