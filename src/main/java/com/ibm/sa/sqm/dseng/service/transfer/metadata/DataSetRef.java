/*
 * Describes a reference to a dataset purely through named properties of the value-object base, so
 * it has no fields or stream code of its own. References can nest, each holding a list of child
 * references.
 */
package com.ibm.sa.sqm.dseng.service.transfer.metadata;

import com.ibm.sa.sqm.dseng.service.transfer.ValueObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Object representing a reference to a dataset.
 */
public class DataSetRef extends ValueObject {
	private static final long serialVersionUID = 1L;

	private static final String PROP_ID = "id";

	private static final String PROP_NAME = "name";

	private static final String PROP_RENDERER = "renderer";

	private static final String PROP_CHILDEN = "children";

	private static final String PROP_TOPLEVEL = "topLevel";

	/**
	 * constructor
	 */
	public DataSetRef() {
		// Seeds the child list and the top-level flag so both are present from the start;
		// isTopLevel unboxes the stored value and would throw on null.
		setProperty(PROP_CHILDEN, new ArrayList<DataSetRef>());
		setProperty(PROP_TOPLEVEL, Boolean.TRUE);
	}

	public String getId() {
		return (String) getProperty(PROP_ID);
	}

	public void setId(String id) {
		setProperty(PROP_ID, id);
	}

	public void setTopLevel(boolean topLevel) {
		setProperty(PROP_TOPLEVEL, new Boolean(topLevel));
	}

	public boolean isTopLevel() {
		return (Boolean) getProperty(PROP_TOPLEVEL);
	}

	public String getName() {
		return (String) getProperty(PROP_NAME);
	}

	public void setName(String name) {
		setProperty(PROP_NAME, name);
	}

	public String getRenderer() {
		return (String) getProperty(PROP_RENDERER);
	}

	public void setRenderer(String renderer) {
		setProperty(PROP_RENDERER, renderer);
	}

	public void addChild(DataSetRef ref) {
		getChildCollection().add(ref);
	}

	/**
	 * Returns a copy, so callers must use addChild to change the stored children.
	 */
	public List<DataSetRef> getChildren() {
		return new ArrayList<DataSetRef>(getChildCollection());
	}

	@SuppressWarnings("unchecked")
	protected List<DataSetRef> getChildCollection() {
		return (List<DataSetRef>) getProperty(PROP_CHILDEN);
	}
	
}
