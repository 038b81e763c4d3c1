/*
 * Holds a name and an arbitrary value and writes them itself through Externalizable; PropertyImpl
 * extends it and inherits the same stream format.
 */
package com.ibm.sa.sqm.dseng.service.transfer;

import com.caldazo.util.AbstractExternalizable;
import com.ibm.sa.sqm.dseng.service.spi.transfer.IParameter;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A named parameter value, as passed to searches and queries.
 */
public class ParameterImpl extends AbstractExternalizable implements IParameter {
	private static final long serialVersionUID = 1L;
	protected String name;
	protected Object value;

	/**
	 * Externalizable reading creates the object through this public no-argument constructor before
	 * it calls readExternal.
	 */
	public ParameterImpl() {
	}

	public ParameterImpl(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValue() {
		return this.value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Same order as writeExternal: name, then value.
		this.name = readString(in);
		this.value = readObject(in);
	}

	/**
	 * These writes must stay in the same order as the reads in readExternal, or the name would be
	 * read from the value's data.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		writeString(out, this.name);
		writeObject(out, this.value);
	}
}
