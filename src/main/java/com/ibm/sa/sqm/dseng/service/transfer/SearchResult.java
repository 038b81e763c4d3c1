package com.ibm.sa.sqm.dseng.service.transfer;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The SearchResult object is the service response for a search request.
 */
public class SearchResult extends ServiceResponse {	
	
	private static final long serialVersionUID = 1L;

	/** Empty instance */
	public static final SearchResult EMPTY = new SearchResult();
	
	/**
	 * The entity type to return value objects for
	 */
	protected String entityType;
	
	/**
	 * Contains zero or several value objects
	 */
	protected List valueObjects;
	
	/**
	 * Creates an empty search result with an empty list of local element values objects
	 */
	public SearchResult() {
		// Delegates with a null entity type and a new list, so this instance gets its own list to
		// add to.
		this(null, new ArrayList());
	}
	
	/**
	 * Creates an empty search result with an empty list of local element values objects
	 */
	public SearchResult(String entityType) {
		this.entityType = entityType;
		valueObjects = new ArrayList();
	}
	
	public String getEntityType() {
		return entityType;
	}

	/**
	 * Creates an search result object with a list of local element values objects
	 */
	public SearchResult(String entityType, List results) {
		this.entityType = entityType;
		// The given list is stored by reference, not copied, so later changes made by the caller
		// show up in this result, and the reverse.
		valueObjects = results;		
	}

	/**
	 * Adds an valeur object into this search result 
	 */
	public void addObject(ValueObject obj) {
		valueObjects.add(obj);		
	}

	/**
	 * Returns the list of all value objects.
	 */
	public List getObjects() {
		// Returns the live list; changes made through it change this result.
		return valueObjects;
	}

	/**
	 * Filters the present list of value objects with the provided filter.
	 */
	public void filter(ISearchResultFilter filter) {
		// Removal goes through the iterator so the list can shrink while it is walked. Removing
		// through the list inside the loop would throw ConcurrentModificationException for lists
		// such as ArrayList.
		Iterator<ValueObject> it = valueObjects.iterator();
		while (it.hasNext()) {
			if (!filter.accept(it.next()))
				it.remove();
		}	
		
	}
	
	public interface ISearchResultFilter {
		/**
		 * Returns true if this value object can be part of this search result.
		 */
		public boolean accept(ValueObject value);		
	}
	

	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		// Cleared first so a reused instance keeps nothing from an earlier read. After the
		// parent's data the order must match writeExternal: entity type, count, then the objects.
		valueObjects.clear();
		super.readExternal(in);
		entityType = readString(in);
		int size = in.readInt();
		for(int i = 0; i < size; i++) {
			Object tmp = readObject(in);
			valueObjects.add(tmp);
		}		
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		
		writeString(out, entityType);
		
		// The count goes ahead of the objects so readExternal knows how many to read back; zero
		// writes no objects.
		out.writeInt(valueObjects.size());
		Iterator it = valueObjects.iterator();
		while(it.hasNext()) {
			writeObject(out, it.next());
		}		
	}
	
	/**
	 * Returns a string description of this object for debug purposes
	 * @return debug string description
	 */
	public String toStringDebug() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("SearchResult:");
		if(entityType != null) {
			buffer.append("entity type:");
			buffer.append(entityType);
		}
		if(valueObjects != null) {
			buffer.append(" nb value objects=");
			buffer.append(valueObjects.size());
			for(int i = 0; i < valueObjects.size(); i++) {
				buffer.append("\n\t");
				buffer.append(valueObjects.get(i));
				}
			}
		
		if(getException() != null) {
			buffer.append(" exception=");
			buffer.append(getException());
		}
		return buffer.toString();
	}
}
