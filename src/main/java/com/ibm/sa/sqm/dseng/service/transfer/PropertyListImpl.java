/*
 * Keeps PropertyImpl objects in a HashMap keyed by name and serves their values by name;
 * ObjectUtil fills one of these when it builds a ValueObject. addProperty rejects a name already
 * present, while setProperty replaces it silently. It serializes as a count and each property,
 * read back through addProperty, so duplicate names fail the read.
 */
package com.ibm.sa.sqm.dseng.service.transfer;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.util.AbstractExternalizable;
import com.ibm.sa.sqm.dseng.service.spi.transfer.IPropertyList;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PropertyListImpl extends AbstractExternalizable implements IPropertyList {
    private static final CTLogger LOG = LoggingManager.getLogger(PropertyListImpl.class);
    private static final long serialVersionUID = 1L;

    private Map properties = new HashMap();
    
    public PropertyListImpl() {
        properties = new HashMap();
    }

    public int getSize() {
        return properties.keySet().size();
    }

    /**
     * A new list on each call, in HashMap order rather than insertion order.
     */
    public List getProperties() {
    	return new ArrayList(properties.values());
    }

    /**
     * A missing name throws NoSuchFieldError, an Error rather than an Exception, while a stored
     * property whose value is null returns null.
     */
    public Object getProperty(String propName) {
    	PropertyImpl prop = (PropertyImpl) properties.get(propName);
        if (prop == null) {
            throw new NoSuchFieldError(propName);
        } else {
        	return prop.getValue();
        }
    }
    
    public void addProperty(PropertyImpl prop) throws DuplicatePropertyException {
        String key = prop.getName();
        if (properties.containsKey(key)) {
            throw new DuplicatePropertyException(key);
        }
        properties.put(key, prop);
    }
    
    /**
     * Replaces any property with the same name, unlike addProperty.
     */
    public void setProperty(PropertyImpl prop) {
        String key = prop.getName();
        properties.put(key, prop);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        properties.clear();
        
        int paramCount = in.readInt();
        
        for (int i = 0; i < paramCount; i++) {
            try {
                // Objects read must be PropertyImpl or the cast throws ClassCastException;
                // duplicates are logged and rethrown as IOException.
                PropertyImpl tmp = (PropertyImpl)readObject(in);
                addProperty(tmp);
            } catch (DuplicatePropertyException e) {
                LOG.error(e);
                throw new IOException(e.getMessage());
            }
        }
    }
    
    public void writeExternal(ObjectOutput out) throws IOException {
        Collection props = properties.values();
    	out.writeInt(props.size());
        for (Iterator it = props.iterator(); it.hasNext();) {
            Object tmp = it.next();
            writeObject(out, tmp);
        }
    }
}
