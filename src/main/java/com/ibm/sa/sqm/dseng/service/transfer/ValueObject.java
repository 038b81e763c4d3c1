package com.ibm.sa.sqm.dseng.service.transfer;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.util.AbstractExternalizable;
import com.ibm.sa.sqm.dseng.service.spi.transfer.IPropertyList;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Object containing a set of properties. This is the base class for value
 * objects. The set of property names is not defined a priori and it is up to
 * the implementation to add properties during runtime.
 */
public class ValueObject extends AbstractExternalizable {

	private static final CTLogger LOG = LoggingManager.getLogger(ValueObject.class);

	private static final long serialVersionUID = 1L;

	/**
	 * Contains the property list of this object
	 */
	private PropertyListImpl properties;

	/**
	 * Constructor
	 */
	public ValueObject() {
		properties = new PropertyListImpl();
	}

	/**
	 * Adds a property with given name but only if there is no such property in
	 * the list.
	 * 
	 * @param name the name of the property
	 * @param value the value of the property
	 * @throws DuplicatePropertyException
	 */
	public void addProperty(String name, Object value)
			throws DuplicatePropertyException {
		// A second property with the same name throws DuplicatePropertyException; setProperty
		// replaces the value instead.
		properties.addProperty(new PropertyImpl(name, value));
	}

	/**
	 * Adds a property with given name if there is no property with given name.
	 * Otherwise replaces the property value.
	 * 
	 * @param name the name of the property
	 * @param value the value of the property
	 */
	public void setProperty(String name, Object value) {
		properties.setProperty(new PropertyImpl(name, value));
	}

	/**
	 * Returns the property with given name. If there are no such property,
	 * returns null;
	 * 
	 * @param name the name of the property
	 * @return Object the property with given name or null if can't find
	 *         property with given name
	 */
	public Object getProperty(String name) {
		return properties.getProperty(name);
	}

	/**
	 * Returns the property list.
	 * 
	 * @return the property list
	 */
	public IPropertyList getProperties() {
		// Returns the internal list itself, so callers can change this object's properties through
		// it.
		return properties;
	}

	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		// Replaces the whole property list with the one read. Defaults set by a subclass
		// constructor survive only if the stream carries them.
		properties = (PropertyListImpl) readObject(in);
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		// Only the property list is written, so subclasses that keep their state as properties
		// need no writeExternal of their own.
		writeObject(out, properties);
	}

}
