/*
 * Static helpers that find the key properties of an IType by scanning its property list and
 * testing isKey on each one. They also build qualified key names of the form type name, dot, key
 * name. Every property in the list is cast to IMetaProperty.
 */
package com.ibm.sa.sqm.dseng.service.transfer;

import com.ibm.sa.sqm.dseng.service.spi.transfer.IPropertyList;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IMetaProperty;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EntityUtil {
	
	/**
	 * Gets the name of the key property of the given type that matches typeName
	 * @param type
	 * @param typeName
	 * @return - the matching key name, or null if none matches
	 */
	public static String getKeyName(IType type, String typeName) {

    	String keyName = null;
		boolean isKey = false;
		IMetaProperty metaProperty = null;
		IPropertyList props = type.getProperties();
		
		List properties = props.getProperties();
		for(int index=0;index < properties.size();index++){
			metaProperty = (IMetaProperty)properties.get(index);
			isKey = metaProperty.isKey();
			if(isKey){
				keyName = metaProperty.getName();
				// Compares ignoring case but returns the property's own spelling, so a key named
				// ID matched against "id" returns "ID"; keys that don't match are skipped.
				if(keyName.equalsIgnoreCase(typeName)){
					return keyName;
				}
			}
		}
		return null;
	}
	
	public static List<String> getKeyNames(IType type) {

    	List<String> keyNames = new ArrayList<String>();
		IPropertyList props = type.getProperties();
		
		List properties = props.getProperties();
		for(int index=0;index < properties.size();index++){
			IMetaProperty metaProperty = (IMetaProperty)properties.get(index);
			if(metaProperty.isKey()){
				keyNames.add(metaProperty.getName());
			}
		}
		return keyNames;
	}
	
	
	public static String getQualifiedKeyName(IType type, String key) {
		// Example: type Order and key id give "Order.id".
		return type.getName() + "." + key;
	}
	
	public static String getKeyName(IType type) {
		
		IMetaProperty prop = getKeyProperty(type);
		if (prop != null) {
			return prop.getName();
		} else {
		    // A type with no key property raises NoSuchFieldError, an Error that catch blocks for
		    // Exception do not catch; getQualifiedKeyName(type) passes it on.
		    throw new NoSuchFieldError();
		}
		
	}
	
	public static String getQualifiedKeyName(IType type) {
		return type.getName() + "." + getKeyName(type);
	}
	
	public static IMetaProperty getKeyProperty(IType type) {
		
		IPropertyList props = type.getProperties();
		// Returns the first key property in the order getProperties yields, so with several keys
		// the result depends on that list's order; no key gives null.
		for (Iterator it = props.getProperties().iterator(); it.hasNext();) {
			IMetaProperty prop =(IMetaProperty) it.next();
			if (prop.isKey()) {
				return prop;
			}
		}
		return null;
	}
	

}
