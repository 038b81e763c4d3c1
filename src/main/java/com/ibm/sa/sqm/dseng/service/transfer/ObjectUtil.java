/*
 * Converts domain objects, either JavaBeans or Maps, into ValueObjects whose PropertyListImpl
 * holds one PropertyImpl per property. The properties come either from an IType's property
 * metadata or from a data set's data items in the repository. Type-driven conversion goes through
 * getProperty, which checks bean keys, converts values to the declared class via getClass, and
 * recurses into collections whose element type the repository knows. toSearchResult and
 * toValueObjectDataSet wrap any failure in ValueObjectConversionException.
 */
package com.ibm.sa.sqm.dseng.service.transfer;

import com.ibm.sa.sqm.dseng.service.spi.repository.IRepository;
import com.ibm.sa.sqm.dseng.service.spi.transfer.IParameterList;
import com.ibm.sa.sqm.dseng.service.spi.transfer.IPropertyList;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IMetaDataItem;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IMetaDataSet;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IMetaProperty;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IType;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.Multiplicity;

import java.io.InvalidObjectException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.PropertyUtils;

public class ObjectUtil {
	
	/**
	 * Maps primitive names to wrapper classes so Class.forName can load them. Only int, float,
	 * double, boolean, long, short, byte and char are mapped; other names are loaded as given.
	 */
	private static Map primitiveMap = new HashMap();
	static {
		primitiveMap.put("int", "java.lang.Integer");
		primitiveMap.put("float", "java.lang.Float");
		primitiveMap.put("double", "java.lang.Double");
		primitiveMap.put("boolean", "java.lang.Boolean");
		primitiveMap.put("long", "java.lang.Long");
		primitiveMap.put("short", "java.lang.Short");
		primitiveMap.put("byte", "java.lang.Byte");
		primitiveMap.put("char", "java.lang.Character");
		
	}
	
	/**
	 * A List value yields its first element, so ["a","b"] gives "a"; an empty list or any other
	 * value is returned unchanged.
	 */
	public static Object getAtomicValue(IParameterList params, String paramName) {
		
		Object val = params.getParameterValue(paramName);
		// A list value yields its first element
		if (val != null &&  (val instanceof List)) {
			List col = (List)val;
			if (!col.isEmpty()) {
				return col.get(0);
			} 
		}
		return val;
	}
	
	/**
	 * Converts a list of domain objects to a search result of value objects
	 * @throws ValueObjectConversionException
	 */
	public static SearchResult toSearchResult(List values, IType type, IRepository rep) throws ValueObjectConversionException {
		
		// Any exception raised while converting surfaces as ValueObjectConversionException
		// wrapping the cause.
		try {
			SearchResult result = new SearchResult(type.getName());
			for (Iterator it = values.iterator(); it.hasNext();) {
				Object obj = it.next();
				result.addObject(toValueObject(obj, type, rep));
			}
			
			return result;
		} catch (Exception e) {
			throw new ValueObjectConversionException(e);
		}
		
	}
	
	public static DataSet toValueObjectDataSet(String dataSetName, DataSet dataset, IRepository rep) throws ValueObjectConversionException {
		
		try {
			// The repository's metadata for the data set name decides which fields are read from
			// each object; an unknown name raises ValueObjectConversionException.
			IMetaDataSet metadata = rep.getDataset(dataSetName);
			if (metadata == null) {
				throw new ValueObjectConversionException("Unknown dataset type " + dataSetName);
			}
			
			// The copy keeps only the source's name and the converted objects; the renderer name
			// is not carried over.
			DataSet copy = new DataSet(dataset.getName());
			List objects = dataset.getObjects();
			for (Iterator it = objects.iterator(); it.hasNext();) {
				Object obj = it.next();
				copy.addObject(toValueObject(obj, metadata));
			}
			return copy;
			
		} catch (Exception e) {
			throw new ValueObjectConversionException(e);
		}
		
	}
	
	/**
	 * 
	 * @param obj A domain object or a Map 
	 * @throws Exception
	 */
	public static ValueObject toValueObject(Object obj, IType type, IRepository rep) throws Exception {
		 
		// Builds one property per entry of the type's property list; two metadata properties with
		// the same name make addProperty throw DuplicatePropertyException.
		ValueObject valueObject = new ValueObject();
		
		IPropertyList props = type.getProperties();
		for (Iterator it = props.getProperties().iterator(); it.hasNext();) {
			IMetaProperty prop = (IMetaProperty)it.next();
			((PropertyListImpl)valueObject.getProperties()).addProperty(getProperty(obj, prop, rep));
		}
		
		return valueObject;
		
	}
	
	/**
	 * Unlike the type-driven overload, values are copied as found, with no class conversion, key
	 * check or recursion into collections. A Map lacking an item name gives a null value, and a
	 * bean is read through its getter by PropertyUtils.
	 */
	public static ValueObject toValueObject(Object obj, IMetaDataSet metadata) throws Exception {
		
		ValueObject valueObject = new ValueObject();

		PropertyListImpl propList = (PropertyListImpl) valueObject.getProperties(); 
		Collection dataItems = metadata.getDataItems();
		for (Iterator it = dataItems.iterator(); it.hasNext();) {
			IMetaDataItem item = (IMetaDataItem)it.next();
			String propName = item.getName();
			PropertyImpl prop = new PropertyImpl();
			prop.setName(propName);
			if (obj instanceof Map) {
				prop.setValue(((Map)obj).get(propName));
			} else {
				prop.setValue(PropertyUtils.getSimpleProperty(obj, propName));	
			}
			propList.addProperty(prop);
		}
		return valueObject;
		
	}
	
	/**
	 * Builds the PropertyImpl for one metadata property, branching on multiplicity: ONE gives a
	 * single value, anything else a collection.
	 */
	private static PropertyImpl getProperty(Object obj, IMetaProperty metaProp, IRepository rep) throws Exception {
		
		String propName = metaProp.getName();
		Multiplicity multiplicity = metaProp.getMultiplicity();
		PropertyImpl prop = new PropertyImpl();
		prop.setName(propName);
		if (multiplicity.equals(Multiplicity.ONE)) {
			// Map values are taken as stored, without the null-key check or class conversion
			// applied to beans below.
			if (obj instanceof Map) {
				prop.setValue(((Map)obj).get(propName));
			} else  {
				
				Object value = PropertyUtils.getSimpleProperty(obj, propName);
				if (value == null && metaProp.isKey()) {
					 throw new InvalidObjectException("Key property cannot be null");
				}
				Class propClass = getClass(metaProp);
				// A value whose class doesn't match the declared type is converted through its
				// string form; for example, a declared int with a Long 5 loads java.lang.Integer,
				// and ConvertUtils turns "5" into Integer 5.
				if (value != null && !propClass.isAssignableFrom(value.getClass())) {
					value = ConvertUtils.convert(value.toString(), propClass);
				}
				prop.setValue(value);
			}
		} else {
			// List multiplicity
			Collection values = null;
			if (obj instanceof Map) {
				values = (Collection)((Map)obj).get(propName);
			} else {
				values = (Collection) PropertyUtils.getSimpleProperty(obj, propName);
			}
			
			// Looks strange, but we still record that the property null
			if (values != null) {
				
				// A new list holds the elements; if the repository knows the property's type name,
				// each element becomes a nested ValueObject, otherwise it is copied as is.
				Collection coll = new ArrayList();
				prop.setValue(coll);
				// Check for custom type
				IType type = rep.getType(metaProp.getType());
				for (Iterator it = values.iterator(); it.hasNext();) {
					if (type != null) {
						coll.add(toValueObject(it.next(), type, rep));
					} else {
						coll.add(it.next());
					}
				}
			} else {
				// A null collection is still recorded as a property with a null value, so the list
				// keeps an entry for this metadata property.
				prop.setValue(null);
			}
		}
		return prop;
	}

	/**
	 * Primitive names map to their wrapper, so "double" loads java.lang.Double; other names load
	 * as given, and an unknown name throws ClassNotFoundException.
	 */
	private static Class getClass(IMetaProperty prop) throws ClassNotFoundException {
		String className = prop.getType();
		if (primitiveMap.containsKey(className)) {
			className = (String)primitiveMap.get(className);
		}
		return Class.forName(className);
	}
	
}
