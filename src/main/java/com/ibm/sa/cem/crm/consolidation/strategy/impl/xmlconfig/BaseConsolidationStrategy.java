package com.ibm.sa.cem.crm.consolidation.strategy.impl.xmlconfig;

import com.ibm.sa.cem.crm.consolidation.strategy.spi.IConsolidationStrategy;
import com.ibm.sa.cem.crm.service.spi.transfer.ICustomerRecord;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * A base superclass for consolidation strategies
 *
 */
public abstract class BaseConsolidationStrategy implements
		IConsolidationStrategy {

	/**
	 * Property for the strategy config directory. Any
	 * configuration that a strategy requires should reside
	 * in the same directory ({@link #PROP_STRATEGY_CONFIG_FILE
	 * config file}). 
	 */
	protected static final String PROP_STRATEGY_CONFIG_DIR = "consolidation.module.strategy.config.dir";

	/**
	 * Name of the strategy config file.  Any
	 * configuration that a strategy requires should reside
	 * in this file ({@link #PROP_STRATEGY_CONFIG_DIR
	 * resides here}).
	 */
	protected static final String PROP_STRATEGY_CONFIG_FILE = "consolidation.module.strategy.config.file";		
	
	/**
	 * Extracts the value of the field from the given record.  It
	 * first tries to check if the record is a {@link Map}.  If
	 * it is, then it looks up the field name and returns its
	 * mapped value, assuming a valid key exists.  If it isn't
	 * a Map, then it uses reflection to grab the field,
	 * expecting a JavaBean Bean
	 *
	 * @param record Record from which we grab the field's value
	 * @param fieldName Name of the field whose value we're after
	 * @return Value of the field; could be <code>null</code>
	 *
	 * @throws NoSuchMethodException if
	 * 	{@link PropertyUtils#getSimpleProperty(Object, String)}
	 * 	finds no accessor for the field
	 * @throws IllegalAccessException if the accessor is inaccessible
	 * @throws InvocationTargetException if the accessor throws an
	 *         exception
	 */
	protected Object getPropertyValue(ICustomerRecord record, String fieldName) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		// A Map record is read by key alone, so a missing key and a key mapped to null both give
		// null with no exception.
		if(record instanceof Map) {
			return ((Map) record).get(fieldName);
		} else {
			// A null record ends up here too. getSimpleProperty rejects a null bean, and a nested
			// or indexed name such as "a.b" or "a[0]", with IllegalArgumentException, which is not
			// among the declared exceptions.
			return PropertyUtils.getSimpleProperty(record, fieldName);
		}
	}		

}
