package com.ibm.sa.sqm.dseng.service.transfer.metadata;

import com.caldazo.util.AbstractExternalizable;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IDataRenderer;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This class provides a set of methods to manipulate sets of renderers (it
 * can either be a list or a tree).
 */
public class DataRendererImpl extends AbstractExternalizable implements IDataRenderer {

	private static final long serialVersionUID = 1L;

	/**
	 * Renderer Name
	 */
	protected String type;

	/**
	 * List of rendering hints.
	 */
	protected Collection renderingHints; // of type IRenderingHint

	/**
	 * List/tree to indicate chart layout.
	 */
	protected LayoutType layout;

	/**
	 * List/tree of children renderers.
	 */
	protected List children; // of type IDataRenderer

	protected boolean zoomable;
	protected boolean sortable; // default true

	/**
	 * Constructor
	 */
	public DataRendererImpl() {
		renderingHints = new ArrayList();
		children = new ArrayList();
		// Defaults are STACK layout, sortable true, zoomable false and a null type.
		layout = LayoutType.STACK;
		sortable = true; // default sortable
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Collection getRenderingHints() {
		return renderingHints;
	}

	public void addRenderingHint(RenderingHintImpl hint) {
		renderingHints.add(hint);
	}

	public LayoutType getLayout() {
		return layout;
	}

	public void setLayout(LayoutType layout) {
		this.layout = layout;
	}

	public List getChildren() {
		return children;
	}

	public void addChild(DataRendererImpl renderer) {
		children.add(renderer);

	}

	/**
	 * This renderer can be zoomed (maximized)
	 */
	public boolean isZoomable() {
		return zoomable;
	}

	public void setZoomable(boolean zoomable) {
		this.zoomable = zoomable;
	}

	/**
	 * This renderer can be resorted (order of series can be swapped). Default
	 * is true.
	 */
	public boolean isSortable() {
		return sortable;
	}

	public void setSortable(boolean sortable) {
		this.sortable = sortable;
	}

	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		type = readString(in);
		// The layout travels as its string form and is looked up from it. The order must match
		// writeExternal: type, layout, zoomable, sortable, hints, children.
		layout = LayoutType.getLayoutType(readString(in));
		zoomable = in.readBoolean();
		sortable = in.readBoolean();
		// Both collections are replaced by the objects read, not merged into the existing ones.
		renderingHints = (Collection) readObject(in);
		children = (List) readObject(in);
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		writeString(out, type);
		// layout must be non-null here, since toString is called on it.
		writeString(out, layout.toString());
		out.writeBoolean(zoomable);
		out.writeBoolean(sortable);

		writeObject(out, renderingHints);
		writeObject(out, children);
	}

}
