/*
 * Holds the cached copy of one resource: its label, description, numeric key, alias names and
 * parent keys. GenericResourceCache creates instances through the no-argument constructor, fills
 * them with initialise, and later changes only the label.
 */
package com.ibm.sa.cem.common.resource;

import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.rm.dom.resource.aliases.AliasContent;

public class GenericResourceValue {

	private String userlabel;
	private String description;
	private int id;
	private String[] aliases;
	private int[] parents;

	public GenericResourceValue() {
	}
	/**
	 * A missing alias or parent list becomes an empty array rather than null, and a null parent
	 * entry becomes 0. For example, parents {7, null} give {7, 0}.
	 */
	public void initialise(ResourceValue resourceValue) {
		this.userlabel = resourceValue.getUserLabel();
		this.description= resourceValue.getDescription();
		this.id = resourceValue.getResourceKey();
		if(resourceValue.getAliases()!=null)
		{
			aliases = new String[resourceValue.getAliases().size()];
			for(int i=0;i<aliases.length;i++) {
				aliases[i] = ((AliasContent)resourceValue.getAliases().get(i)).getResourceAlias();
			}
		} else   aliases = new String[0];
		
		// adding parents
				if(resourceValue.getParents()!=null){
					parents = new int[resourceValue.getParents().length];
					for(int i=0;i<parents.length;i++){
						parents[i] = resourceValue.getParents()[i]!=null?resourceValue.getParents()[i]:0;
					}
				} else parents = new int[0];
	}
	public String getUserlabel() {
		return userlabel;
	}
	public void setUserlabel(String userlabel) {
		this.userlabel = userlabel;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String[] getAliases() {
		return aliases;
	}
	public void setAliases(String[] aliases) {
		this.aliases = aliases;
	}
	public int[] getParents() {
		return parents;
	}
	public void setParents(int[] parents) {
		this.parents = parents;
	}
	
}
