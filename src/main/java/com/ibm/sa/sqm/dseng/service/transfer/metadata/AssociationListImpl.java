/*
 * Keeps associations in a map keyed by their name, refuses a second association with a name
 * already present, and sends them over a stream as a count followed by each association. Reading
 * rebuilds the map through the same add method, so the no-duplicate rule also holds for received
 * data.
 */
package com.ibm.sa.sqm.dseng.service.transfer.metadata;

import com.caldazo.util.AbstractExternalizable;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IAssociation;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IAssociationList;
import com.ibm.sa.sqm.dseng.service.transfer.DuplicateAssocationException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class defines a list of associations.
 */
public class AssociationListImpl extends AbstractExternalizable implements IAssociationList {

	private static final long serialVersionUID = 1L;

	/**
	 * Map of associations indexed by their name
	 */
	private Map associations;

	/**
	 * Constructor
	 */
	public AssociationListImpl() {
		associations = new HashMap();
	}

	public int getSize() {
		return associations.keySet().size();
	}

	/**
	 * Returns a new list over the stored associations, so adding to or removing from it leaves
	 * this list unchanged; the order follows the hash map, not insertion.
	 */
	public List getAssociations() {
		return new ArrayList(associations.values());
	}

	public IAssociation getAssociation(String name) {
		return (IAssociation) associations.get(name);
	}

	/**
	 * Add the given association to the list.
	 * 
	 * @param assoc the new association to add
	 * @throws DuplicateAssocationException
	 */
	public void addAssocation(AssociationImpl assoc)
			throws DuplicateAssocationException {
		String key = assoc.getName();
		if (associations.containsKey(key)) {
			throw new DuplicateAssocationException(key);
		}

		associations.put(key, assoc);
	}

	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		// Cleared first so a reused instance does not keep entries from before the read.
		associations.clear();

		int paramCount = in.readInt();

		for (int i = 0; i < paramCount; i++) {
			try {
				this
						.addAssocation((AssociationImpl) readObject(in));
			} catch (DuplicateAssocationException e) {
				// A duplicate name in the stream surfaces as an IOException carrying the duplicate
				// exception's message.
				throw new IOException(e.getMessage());
			}
		}
	}

	public void writeExternal(ObjectOutput out) throws IOException {

		Collection assocs = associations.values();
		out.writeInt(assocs.size());

		Iterator it = assocs.iterator();

		while (it.hasNext()) {
			writeObject(out, it.next());
		}

	}
}
