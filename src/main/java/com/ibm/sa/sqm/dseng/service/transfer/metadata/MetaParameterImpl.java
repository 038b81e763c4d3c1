/*
 * Extends a plain parameter with a type name, a display-name key, an advanced flag and a list of
 * rendering hints that can be looked up by name. Externalization first lets the parent handle its
 * own fields, then appends these four in a fixed order.
 */
package com.ibm.sa.sqm.dseng.service.transfer.metadata;

import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IMetaParameter;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IRenderingHint;
import com.ibm.sa.sqm.dseng.service.transfer.ParameterImpl;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;

public class MetaParameterImpl extends ParameterImpl implements
		IMetaParameter {

	private static final long serialVersionUID = 1L;

	private String type;

	private String displayNameKey;

	private boolean advanced;

	private Collection<IRenderingHint> renderingHints = new ArrayList<IRenderingHint>();

	public String getType() {
		return type;
	}

	public void setType(String typeName) {
		this.type = typeName;
	}

	public String getDisplayNameKey() {
		return displayNameKey;
	}

	public void setDisplayNameKey(String key) {
		this.displayNameKey = key;
	}

	public boolean isAdvanced() {
		return advanced;
	}

	public void setAdvanced(boolean advanced) {
		this.advanced = advanced;
	}

	public Collection<IRenderingHint> getRenderingHints() {
		return renderingHints;
	}

	public IRenderingHint getRenderingHint(String name) {
		// Linear scan that returns the first hint whose name equals the argument exactly,
		// case-sensitive, or null when none matches; addRenderingHint does not reject repeated
		// names, so later hints with the same name are never returned here.
		for (IRenderingHint hint : this.renderingHints) {
			if (hint.getName().equals(name)) {
				return hint;
			}
		}
		return null;
	}

	public void addRenderingHint(IRenderingHint hint) {
		this.renderingHints.add(hint);
	}

	public String toString() {
		return "Name: " + this.name + "\tType: " + this.type
				+ "\tDisplayName: " + this.displayNameKey;
	}

	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		// The parent's fields come first in the stream, matching the super.writeExternal call at
		// the start of writeExternal.
		super.readExternal(in);
		this.type = readString(in);
		this.displayNameKey = readString(in);
		this.advanced = in.readBoolean();
		this.renderingHints = (Collection) readObject(in);
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		writeString(out, this.type);
		writeString(out, this.displayNameKey);
		out.writeBoolean(this.advanced);
		writeObject(out, this.renderingHints);
	}
}
