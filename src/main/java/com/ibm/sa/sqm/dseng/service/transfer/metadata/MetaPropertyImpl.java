/*
 * Extends a plain property with a display name, a type name, a multiplicity, key and label flags,
 * and named rendering hints. Externalization writes the parent's fields first and then these in a
 * fixed order, with the multiplicity reduced to its integer ordinal.
 */
package com.ibm.sa.sqm.dseng.service.transfer.metadata;

import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IMetaProperty;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IRenderingHint;
import com.ibm.sa.sqm.dseng.service.transfer.PropertyImpl;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;

public class MetaPropertyImpl extends PropertyImpl implements IMetaProperty {
	private static final long serialVersionUID = 1L;
	private String displayName;
	private Multiplicity multiplicity;
	private String type;
	private boolean isKey;
	private boolean isLabel;

	private Collection<IRenderingHint> renderingHints = new ArrayList<IRenderingHint>();
	
	public String getDisplayName(){
		return this.displayName;
	}
	public void setDisplayName(String displayName){
		this.displayName = displayName;
	}
	public boolean isKey() {
		return this.isKey;
	}
	
	public void setKey(boolean isKey) {
		this.isKey = isKey;
	}
	
	public boolean isLabel() {
		return this.isLabel;
	}
	public void setLabel(boolean isLabel) {
		this.isLabel = isLabel;
	}
	public Multiplicity getMultiplicity(){
		return this.multiplicity;
	}
	public void setMultiplicity(Multiplicity mult){
		this.multiplicity = mult;
	}
	public String getType(){
		return this.type;
	}
	public void setType(String type){
		this.type = type;
	}
	public Collection<IRenderingHint> getRenderingHints() {
		return this.renderingHints;
	}
	public void addRenderingHint(IRenderingHint hint) {
		this.renderingHints.add(hint);
	}
	
	public IRenderingHint getRenderingHint(String name) {
		// Returns the first hint whose name matches exactly, or null if none does.
		for (IRenderingHint hint : this.renderingHints){
			if (hint.getName().equals(name)){
				return hint;
			}
		}
		
		return null;
	}
	
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		
		super.readExternal(in);
		this.displayName = readString(in);
		this.type = readString(in);
		this.renderingHints = (Collection<IRenderingHint>) readObject(in);
		// The stored int is mapped back to one of the shared constants; any value other than 0 or
		// 1 gives UNDEFINED.
		this.multiplicity = Multiplicity.getMultiplicity(in.readInt());
		this.isKey = in.readBoolean();
		this.isLabel = in.readBoolean();
	}
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		writeString(out, this.displayName);
		writeString(out, this.type);
		writeObject(out, this.renderingHints);
		// A null multiplicity is written as -1, so after a round trip it comes back as UNDEFINED
		// rather than null; MANY writes 1 and reads back as MANY.
		out.writeInt(this.multiplicity != null ? this.multiplicity.getOrdinal() : -1);
		out.writeBoolean(this.isKey);
		out.writeBoolean(this.isLabel);
	}
	
	
}
