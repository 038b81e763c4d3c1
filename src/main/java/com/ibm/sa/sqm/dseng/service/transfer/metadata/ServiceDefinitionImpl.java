/*
 * Describes a service by name and display name, with rendering hints and references to data sets
 * grouped under named scopes. The constructor seeds an empty "default" scope, which lookups fall
 * back to for a null or unknown scope. Externalization writes the names, the hints and the whole
 * scope map in that order.
 */
package com.ibm.sa.sqm.dseng.service.transfer.metadata;

import com.caldazo.util.AbstractExternalizable;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IRenderingHint;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IServiceDefinition;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ServiceDefinitionImpl extends AbstractExternalizable implements
	IServiceDefinition {

    private static final long serialVersionUID = 1L;

    protected String name;

    protected String displayName;

    protected Collection<IRenderingHint> renderingHints = new ArrayList<IRenderingHint>();

    protected Map<String, Collection<DataSetRef>> datasets = new HashMap<String, Collection<DataSetRef>>();


    public ServiceDefinitionImpl() {
	// Seeding the default scope lets getDataSets() return a collection rather than null on a fresh
	// object.
	datasets.put("default", new ArrayList<DataSetRef>());
    }
    
    public String getDisplayName() {
	return displayName;
    }


    public void setDisplayName(String displayName) {
	this.displayName = displayName;
    }


    public Collection<IRenderingHint> getRenderingHints() {
	return renderingHints;
    }


    public void addRenderingHint(IRenderingHint hint) {
	renderingHints.add(hint);
    }


    public Collection<DataSetRef> getDataSets(String scope) {
	// Example: with only "default" present, getDataSets("admin") and getDataSets(null) both return
	// the default collection.
	if (scope != null && datasets.containsKey(scope)) {
	    return datasets.get(scope);
	} else {
	    return getDataSets();
	}
    }

    
    public Collection<DataSetRef> getDataSets(){
	return datasets.get("default");
    }


    public void addDataSet(String scope, DataSetRef dataSet) {
	// Scopes are created on first use, so adding to "admin" twice yields one list holding both
	// references in insertion order.
	Collection<DataSetRef> col = datasets.get(scope);

	if (col == null) {
	    col = new ArrayList<DataSetRef>();
	    datasets.put(scope, col);
	}

	col.add(dataSet);
    }


    public String getName() {
	return name;
    }


    public void setName(String name) {
	this.name = name;
    }


    public void readExternal(ObjectInput in) throws IOException,
	    ClassNotFoundException {
	this.name = readString(in);
	this.displayName = readString(in);
	this.renderingHints = (Collection<IRenderingHint>) readObject(in);
	// The map from the stream replaces the one the constructor built, so afterwards the default
	// scope exists only if it was written.
	this.datasets = (Map<String, Collection<DataSetRef>>) readObject(in);
    }


    public void writeExternal(ObjectOutput out) throws IOException {
	writeString(out, name);
	writeString(out, displayName);
	writeObject(out, renderingHints);
	writeObject(out, datasets);
    }

}
