/*
 * Pairs a renderer name with the name of a class, both plain strings, and writes them itself
 * through Externalizable.
 */
package com.ibm.sa.sqm.dseng.service.transfer.metadata;

import com.caldazo.util.AbstractExternalizable;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IRendererType;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A renderer name paired with the class that renders it.
 */
public class RendererTypeImpl extends AbstractExternalizable implements IRendererType {
	private static final long serialVersionUID = 1L;
	private String name;
	/**
	 * Kept only as a name; nothing here loads or checks the class.
	 */
	private String className;

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClassName() {
		return this.className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		this.name = readString(in);
		this.className = readString(in);
	}

	/**
	 * Writes the name first, then the class name, in the same order readExternal reads them;
	 * swapping either side would exchange the two values on reading.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		writeString(out, this.name);
		writeString(out, this.className);
	}
}
