/*
 * Holds the metadata of one named association from a source entity to a target entity, with a
 * display-name key and a lazy flag, all set through plain setters. Equality looks only at the name
 * and the two entity names, and the object writes itself to a stream and reads itself back in one
 * fixed field order.
 */
package com.ibm.sa.sqm.dseng.service.transfer.metadata;

import com.caldazo.util.AbstractExternalizable;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IAssociation;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * This class defines an association between two entities.
 */
public class AssociationImpl extends AbstractExternalizable implements IAssociation {

	private static final long serialVersionUID = 1L;

	/**
	 * Association name.
	 */
	private String name;

	/**
	 * Display name key for this association.
	 */
	private String displayNameKey;

	/**
	 * Name of the target entity for this association.
	 */
	private String targetEntityName;

	/**
	 * Name of the source entity for this association.
	 */
	private String sourceEntityName;

	/**
	 * Lazy flag of the association.
	 */
	private boolean lazy;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayNameKey() {
		return displayNameKey;
	}

	public void setDisplayNameKey(String displayNameKey) {
		this.displayNameKey = displayNameKey;
	}

	public String getTargetEntityName() {
		return targetEntityName;
	}

	public void setTargetEntityName(String name) {
		this.targetEntityName = name;
	}

	public String getSourceEntityName() {
		return sourceEntityName;
	}

	public void setSourceEntityName(String name) {
		this.sourceEntityName = name;
	}

	public boolean isLazy() {
		return lazy;
	}

	public void setLazy(boolean lazy) {
		this.lazy = lazy;
	}

	/**
	 * Shows only the name and the target, so an association named owner that points to Person
	 * prints as owner : Person.
	 */
	public String toString() {
		return this.name + " : " + this.targetEntityName;
	}

	/**
	 * The display-name key and the lazy flag take no part, so two associations that differ only
	 * there are equal; the argument's name, target and source must be non-null, since equals is
	 * called on each of them.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof AssociationImpl))
			return false;
		else {
			AssociationImpl assoc = (AssociationImpl) o;
			return assoc.name.equals(this.name)
					&& assoc.targetEntityName.equals(this.targetEntityName)
					&& assoc.sourceEntityName.equals(this.sourceEntityName);
		}
	}

	/**
	 * Reads source before target, exactly as writeExternal writes them; reordering one method
	 * without the other would swap the two entity names.
	 */
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		name = readString(in);
		displayNameKey = readString(in);
		sourceEntityName = readString(in);
		targetEntityName = readString(in);
		lazy = in.readBoolean();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		writeString(out, name);
		writeString(out, displayNameKey);
		writeString(out, sourceEntityName);
		writeString(out, targetEntityName);
		out.writeBoolean(lazy);
	}

}
