/*
 * Describes one view with its type, name and controller id, a tree of nested views and a flat list
 * of hints; other XML attributes go to the inherited map.
 */
package com.ibm.sa.sqm.dseng.service.transfer.metadata.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * A view definition: type, optional name and controller id, nested views and property hints.
 */
public class View extends AbstractAttributable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String type;
	private String controller;
	private List<View> children = new ArrayList<View>();
	private List<Hint> hints = new ArrayList<Hint>();

	public String getName() {
		return name;
	}

	public void setName( String name ) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType( String type ) {
		this.type = type;
	}

	public String getController() {
		return controller;
	}

	public void setController( String controller ) {
		this.controller = controller;
	}

	public List<View> getChildren() {
		return children;
	}

	public void addChild( View child ) {
		children.add( child );
	}

	public List<Hint> getHints() {
		return hints;
	}

	/**
	 * Appends all the given hints in their order, after any added before; a null list throws
	 * NullPointerException, and PropertyHint entries fit because it extends Hint.
	 */
	public void addHints( List<Hint> moreHints ) {
		hints.addAll( moreHints );
	}
}
