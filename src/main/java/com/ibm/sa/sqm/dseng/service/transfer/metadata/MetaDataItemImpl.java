/*
 * Describes one item of an entity: its name, value type, display name, dimension, the rendering
 * hints used to display it and three flags marking it as label, description or series
 * discriminator. Everything is set through plain accessors, and the object writes itself to a
 * stream as four strings, the hint collection and the three flags, reading them back in the same
 * order.
 */
package com.ibm.sa.sqm.dseng.service.transfer.metadata;

import com.caldazo.util.AbstractExternalizable;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IMetaDataItem;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IRenderingHint;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;

/**
 * This class defines an item for an entity; i.e. name, type, display name,
 * list of renderer hint types (display hints) to render this item.
 */
public class MetaDataItemImpl extends AbstractExternalizable implements IMetaDataItem {

	private static final long serialVersionUID = 1L;

	/**
	 * Dimension.
	 */
	protected String dimension;

	/**
	 * Parameter Name
	 */
	protected String name;

	/**
	 * Parameter value type
	 */
	protected String type;

	/**
	 * Display name
	 */
	protected String displayName;

	/**
	 * List of rendering hints.
	 */
	protected Collection renderingHints; // of type IRenderingHint

	/**
	 * label tag
	 */
	protected boolean isLabel;

	/**
	 * description tag
	 */
	protected boolean isDescription;

	/**
	 * series discriminator
	 */
	protected boolean isSeriesDiscriminator;

	/**
	 * Constructor
	 */
	public MetaDataItemImpl() {
		// Starts with an empty hint collection so addRenderingHint works at once; only
		// readExternal replaces it afterwards.
		renderingHints = new ArrayList();
	}

	public String getDimension() {
		return dimension;
	}

	public void setDimension(String dimension) {
		this.dimension = dimension;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Returns the stored collection itself, so changes made through it affect this item.
	 */
	public Collection getRenderingHints() {
		return renderingHints;
	}

	public void addRenderingHint(IRenderingHint hint) {
		renderingHints.add(hint);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isLabel() {
		return isLabel;
	}

	public void setLabel(boolean isLabel) {
		this.isLabel = isLabel;
	}

	public boolean isDescription() {
		return isDescription;
	}

	public void setDescription(boolean isDescription) {
		this.isDescription = isDescription;
	}

	public boolean isSeriesDiscriminator() {
		return isSeriesDiscriminator;
	}

	public void setSeriesDiscriminator(boolean isDiscriminator) {
		this.isSeriesDiscriminator = isDiscriminator;
	}

	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {

		// The strings are read as name, display name, type, dimension, which differs from the
		// field declaration order; writeExternal must keep this same sequence or values land in
		// the wrong fields.
		name = readString(in);
		displayName = readString(in);
		type = readString(in);
		dimension = readString(in);

		// Replaces, rather than extends, any hints added before the read.
		renderingHints = (Collection) readObject(in);

		isLabel = in.readBoolean();
		isDescription = in.readBoolean();
		isSeriesDiscriminator = in.readBoolean();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		writeString(out, name);
		writeString(out, displayName);
		writeString(out, type);
		writeString(out, dimension);
		writeObject(out, renderingHints);

		// The three flags go last, after the hint collection, matching the order readExternal
		// expects.
		out.writeBoolean(isLabel);
		out.writeBoolean(isDescription);
		out.writeBoolean(isSeriesDiscriminator);

	}

}
