/*
 * Holds a layout's top-level views in the order added; getViews returns the live list, so changes
 * to that list change the layout.
 */
package com.ibm.sa.sqm.dseng.service.transfer.metadata.ui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The layout: its top-level views in document order.
 */
public class Layout implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<View> views = new ArrayList<View>();

	public List<View> getViews() {
		return views;
	}

	public void addView( View view ) {
		views.add( view );
	}
}
