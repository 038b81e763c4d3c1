/*
 * Describes an entity type: on top of what TypeImpl holds, it keeps a display-name key, a small
 * icon path, search metadata and a list of associations. A new entity starts with empty search
 * metadata and an empty association list. copyProperties merges another entity's properties and
 * associations into this one, and the stream methods handle the base fields first and then this
 * class's own fields. toString gives a multi-line summary of the name, the properties and the
 * search parameters.
 */
package com.ibm.sa.sqm.dseng.service.transfer.metadata;

import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IAssociationList;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IEntity;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.ISearchMetadata;
import com.ibm.sa.sqm.dseng.service.transfer.DuplicateAssocationException;
import com.ibm.sa.sqm.dseng.service.transfer.DuplicatePropertyException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Iterator;
import java.util.List;

/**
 * This class defines the contract for entity types.
 */
public class EntityImpl extends TypeImpl implements IEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * display name.
	 */
	private String displayNameKey;

	/**
	 * small icon uri.
	 */
	private String smallIconPath;

	/**
	 * Search meta data
	 */
	private ISearchMetadata searchMetadata;
	
	/**
	 * AssocationList
	 */
	private AssociationListImpl associations;

	/**
	 * Constructor
	 */
	public EntityImpl() {
		super();
		searchMetadata = new SearchMetadataImpl();
		associations = new AssociationListImpl();
	}

	public boolean isPrimitive() {
		return false;
	}

	public ISearchMetadata getSearchMetadata() {
		return searchMetadata;
	}

	/**
	 * Sets the search Meta Data
	 * 
	 * @param data The search Meta Data
	 */
	public void setSearchMetadata(SearchMetadataImpl data) {
		searchMetadata = data;
	}

	public String getDisplayNameKey() {
		return displayNameKey;
	}

	public void setDisplayNameKey(String key) {
		this.displayNameKey = key;
	}

	public String getSmallIconPath() {
		return smallIconPath;
	}

	public void setSmallIconPath(String path) {
		this.smallIconPath = path;
	}

	/**
	 * Returns the associations
	 * 
	 * @return the associations
	 */
	public IAssociationList getAssocations() {
		return associations;
	}

	/**
	 * Sets the associations
	 * 
	 * @param associations The associations
	 */
	public void setAssocations(AssociationListImpl associations) {
		this.associations = associations;
	}

	/**
	 * Copies the properties and the associations of the given entity.
	 */
	public void copyProperties(EntityImpl e)
			throws DuplicatePropertyException, DuplicateAssocationException {
		// Base properties are copied first; then each association is added by reference, so both
		// entities share the same association objects. A name already present throws
		// DuplicateAssocationException, and associations added before it stay in place.
		super.copyProperties(e);
		List assocs = e.getAssocations().getAssociations();
		Iterator it = assocs.iterator();
		while (it.hasNext()) {
			AssociationImpl assoc = (AssociationImpl) it.next();
			associations.addAssocation(assoc);
		}
	}

	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		// The base class reads first, mirroring writeExternal; the order display key, icon path,
		// associations, search metadata must match it exactly.
		super.readExternal(in);
		displayNameKey = readString(in);
		smallIconPath = readString(in);

		associations = (AssociationListImpl) readObject(in);

		searchMetadata = (ISearchMetadata) readObject(in);
		if (searchMetadata == null) {
			// fall back to empty search metadata when none was sent
			searchMetadata = new SearchMetadataImpl();
		}

	}

	public void writeExternal(ObjectOutput out) throws IOException {

		super.writeExternal(out);
		writeString(out, displayNameKey);
		writeString(out, smallIconPath);
		writeObject(out, associations);
		writeObject(out, searchMetadata);

	}

	public String toString() {
		StringBuffer buff = new StringBuffer();
		// The name and the property list used here are inherited fields.
		buff.append("Entity Name: " + name + "\n");
		buff.append("DisplayName Key: " + displayNameKey + "\n");
		buff.append("Icon Path: " + smallIconPath + "\n");

		List props = properties.getProperties();

		if (props.isEmpty()) {
			buff.append("Properties: None\n");
		} else {
			buff.append("Properties:\n");

			for (int i = 0; i < props.size(); i++) {
				// Each property is cast to MetaPropertyImpl and each search parameter below to
				// MetaParameterImpl, so another implementation in either list throws
				// ClassCastException.
				MetaPropertyImpl prop = (MetaPropertyImpl) props.get(i);
				// Labels are numbered from one, so the first entries read Property1 and Parameter
				// 1.
				buff.append("Property" + (i + 1) + ":\n" + "Name:"
						+ prop.getName() + " DisplayName:"
						+ prop.getDisplayName() + " Type:"
						+ prop.getType() + "\n");
			}

		}
		// Needs searchMetadata to be non-null; the constructor and readExternal ensure this, while
		// setSearchMetadata does not check.
		List params = searchMetadata.getSearchParameters().getParameters();
		if (params.isEmpty()) {
			buff.append("Search parameters: None\n");
		} else {
			buff.append("Search parameters:\n");

			for (int i = 0; i < params.size(); i++) {
				MetaParameterImpl param = (MetaParameterImpl) params.get(i);
				buff.append("Parameter " + (i + 1) + ":\n" + "Name:"
						+ param.getName() + " DisplayName:"
						+ param.getDisplayNameKey() + " Type:"
						+ param.getType() + " Advanced:"
						+ param.isAdvanced() + "\n");

			}

		}

		return buff.toString();
	}
}
