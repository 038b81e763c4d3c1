/*
 * Represents a named type with an optional parent type name and a list of properties.
 * copyProperties lets one type take on the properties of another, and externalization carries the
 * name and the property list.
 */
package com.ibm.sa.sqm.dseng.service.transfer.metadata;

import com.caldazo.util.AbstractExternalizable;
import com.ibm.sa.sqm.dseng.service.spi.transfer.IPropertyList;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IType;
import com.ibm.sa.sqm.dseng.service.transfer.DuplicatePropertyException;
import com.ibm.sa.sqm.dseng.service.transfer.PropertyImpl;
import com.ibm.sa.sqm.dseng.service.transfer.PropertyListImpl;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Iterator;
import java.util.List;

public class TypeImpl extends AbstractExternalizable implements IType {

    private static final long serialVersionUID = 1L;

    protected String name;

    protected String parentType;

    protected PropertyListImpl properties = new PropertyListImpl();


    public String getName() {
        return name;
    }


    /**
     * @see com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IType#getParentType()
     */
    public String getParentType() {
        return parentType;
    }


    /**
     * @see com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IType#setParentType(java.lang.String)
     */
    public void setParentType(String typeName) {
        this.parentType = typeName;
    }


    public void setName(String name) {
        this.name = name;
    }


    public IPropertyList getProperties() {
        return properties;
    }


    /**
     * Replaces the list outright, so properties added earlier are dropped and the caller's list
     * object becomes this type's list.
     */
    public void setProperties(PropertyListImpl props) {
        this.properties = props;
    }


    public void copyProperties(TypeImpl t) throws DuplicatePropertyException {
        // Each property of the source type is added in list order; a DuplicatePropertyException
        // stops the loop and leaves the properties added before it in place.
        List props = t.getProperties().getProperties();

        Iterator it = props.iterator();

        while (it.hasNext()) {
            // The cast assumes the source list holds PropertyImpl objects; any other element
            // throws ClassCastException.
            PropertyImpl prop = (PropertyImpl) it.next();
            properties.addProperty(prop);
        }
    }


    public String toString() {
        return "type: " + name + "\n";
    }


    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {

        this.name = readString(in);
        // The list from the stream replaces the empty one created with the object.
        PropertyListImpl props = (PropertyListImpl) readObject(in);
        this.properties = props;

    }


    public void writeExternal(ObjectOutput out) throws IOException {

        writeString(out, name);
        writeObject(out, properties);

    }

}
