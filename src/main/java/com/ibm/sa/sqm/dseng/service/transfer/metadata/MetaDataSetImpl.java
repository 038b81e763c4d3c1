/*
 * Holds the description of one data set: its names, drill-down settings, a collection of metadata
 * items, a renderer and optional child references that make it compound. Values are filled in
 * through setters and add methods. The whole object then travels through Java externalization,
 * where writeExternal and readExternal handle the fields in one fixed order that both must keep.
 */
package com.ibm.sa.sqm.dseng.service.transfer.metadata;

import com.caldazo.util.AbstractExternalizable;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IDataRenderer;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IMetaDataItem;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IMetaDataSet;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class MetaDataSetImpl extends AbstractExternalizable implements
		IMetaDataSet {

    private static final long serialVersionUID = 1L;

    protected String name;

    protected boolean autoDrillDown;

    private String drilldownHandlerClass;

    protected String displayName;


    /**
     * Starts as an empty list so addDataItem works without setup; readExternal replaces it with
     * whatever collection the stream holds.
     */
    protected Collection data = new ArrayList();

    protected IDataRenderer renderer;

    /**
     * Stays null until the first addChild call; isCompound and getChildren both treat null the
     * same as empty.
     */
    protected List/* <DataSetRef> */children;


    public boolean isCompound(){

	return children != null && !children.isEmpty();
    }


    public List getChildren(){

	// For a set with no children this returns the shared immutable empty list, so children must be
	// added through addChild, since adding to the returned list throws
	// UnsupportedOperationException.
	return children == null ? Collections.EMPTY_LIST : children;
    }


    public void addChild(DataSetRef ref) {

	if (children == null) {
	    children = new ArrayList();
	}

	children.add(ref);
    }


    public String getName() {
	return name;
    }


    public void setName(String name) {
	this.name = name;
    }


    /**
     * @see com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IMetaDataSet#isAutoDrillDown()
     */
    public boolean isAutoDrillDown() {
	return autoDrillDown;
    }


    /**
     * @see com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IMetaDataSet#setAutoDrillDown(boolean)
     */
    public void setAutoDrillDown(boolean autoDrillDown) {
	this.autoDrillDown = autoDrillDown;
    }


    /**
     * @see com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IMetaDataSet#getDrillDownHandlerClass()
     */
    public String getDrillDownHandlerClass() {
	return this.drilldownHandlerClass;
    }


    /**
     * @see com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IMetaDataSet#setDrillDownHandlerClass(java.lang.String)
     */
    public void setDrillDownHandlerClass(String className) {
	this.drilldownHandlerClass = className;
    }


    /**
     * @see com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IMetaDataSet#getDisplayName()
     */
    public String getDisplayName() {
	return this.displayName;
    }


    /**
     * @see com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IMetaDataSet#setDisplayName(java.lang.String)
     */
    public void setDisplayName(String displayName) {
	this.displayName = displayName;
    }


    /**
     * Returns the live collection, so changes a caller makes show up in this data set and in what
     * writeExternal later sends.
     */
    public Collection getDataItems() {
	return this.data;
    }


    public void addDataItem(IMetaDataItem dataItem) {
	data.add(dataItem);
    }


    public IDataRenderer getRenderer() {
	return this.renderer;
    }


    public void setRenderer(IDataRenderer renderer) {
	this.renderer = renderer;
    }


    public String toString() {
	return "dataset: " + name + "\n";
    }


    /**
     * Reads fields in exactly the order writeExternal writes them; a new field must go at the same
     * position in both methods, or every later field is read from the wrong bytes.
     */
    public void readExternal(ObjectInput in) throws IOException,
	    ClassNotFoundException {
	this.name = readString(in);
	this.displayName = readString(in);
	this.autoDrillDown = in.readBoolean();
	this.drilldownHandlerClass = readString(in);
	this.data = (Collection) readObject(in);
	this.renderer = (IDataRenderer) readObject(in);
	this.children = (List) readObject(in);
    }


    public void writeExternal(ObjectOutput out) throws IOException {
	writeString(out, name);
	writeString(out, displayName);
	out.writeBoolean(this.autoDrillDown);
	writeString(out, this.drilldownHandlerClass);
	writeObject(out, data);
	writeObject(out, renderer);
	writeObject(out, children);
    }

}
