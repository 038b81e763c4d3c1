/*
 * Builds and caches one insert handler per table and bean class for the spooler. A registration
 * looks up the table's Relation and matches its columns to bean getters, either by JavaBeans
 * introspection (registerDirect) or through the class's static findBeanData descriptor (register).
 * It then writes a parameterized INSERT, registers a SpoolerContext with the Spooler to get an
 * identifier, and wraps that identifier with the getters, column names and mandatory flags in a
 * SpoolerHandler. Both public methods are synchronized, share one cache, and return the cached
 * handler on repeat calls.
 */
package com.caldazo.persist.spooler;

import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;
import com.caldazo.jdbc.relation.dictionary.FieldDescriptors;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.jdbc.type.simple.StringDescriptor;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.persist.uid.KeyGenerator;
import com.caldazo.persist.util.BeanPersistentContent;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

public class SpoolerMap {

	/**
	 * Keyed by "tableName.className" for both register methods, so whichever method registers a
	 * pair first decides the handler the other one returns.
	 */
	private final HashMap<String, SpoolerHandler> map = new HashMap<String, SpoolerHandler>();
	private final Spooler persistence;
	private final KeyGenerator keyGenerator;
	/**
	 * Looked up by register and invoked with a null target and no arguments, so it must be a
	 * static no-argument method returning BeanPersistentContent.BeanData.
	 */
	static final String FIELD_NAME = "findBeanData";

	private final  CTLogger trace = LoggingManager.getLogger(SpoolerMap.class);

	public SpoolerMap(Spooler persistence, KeyGenerator keyGenerator) {
		this.persistence = persistence;
		this.keyGenerator = keyGenerator;
	}
	/**
	 * Finds getters by introspecting the whole class chain. Throws IllegalArgumentException when
	 * the table is not configured, when a mandatory column has no getter, or when the relation has
	 * PKUID but the bean has no getter for it.
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	public synchronized SpoolerHandler registerDirect(final Class clazz,
			final String tableName) {
		SpoolerHandler handler = map.get(tableName + "." + clazz.getName());
		if (handler != null)
			return handler;
		// Index 0 is clazz itself and the last entry is the root class; walking backwards lets
		// more derived classes overwrite getters of the same upper-cased name.
		ArrayList<Class> hierarhy = new ArrayList<Class>();
		Class currentClass = clazz;
		while (currentClass != null) {
			hierarhy.add(currentClass);
			currentClass = currentClass.getSuperclass();
		}

		HashMap<String, Method> getters = new HashMap<String, Method>();

		for (int i = hierarhy.size() - 1; i >= 0; i--) {
			// check super classes first
			processClass(getters, hierarhy.get(i));
		}
		Relation relation = persistence.getRelation(tableName);
		if (relation == null)
			throw new IllegalArgumentException(
					"Persistence table not configured " + tableName);

		Method getPKUID = null;
		Method setPKUID = null;

		// Kept as 0 or 1 so it can be added to counts: three matched columns plus PKUID give four
		// statement parameters.
		int hasPKUID = (relation.getIndex("PKUID") < 0) ? 0 : 1;

		if (hasPKUID > 0) {
			getPKUID = getters.get("PKUID");
			if (getPKUID == null)
				throw new IllegalArgumentException(
						"PKUID field is configured in relation but no getPKUID method found");
			// now we have to find a setPKUID method!... Start with the root
			// of the class hierarchy...
			for (int i = hierarhy.size() - 1; setPKUID == null && i >= 0; i--) {
				Class cand = hierarhy.get(i);
				setPKUID = processSetPKUID(cand);
			}
			// anyways... still nothing..
			if (setPKUID == null)
				if (trace.isDebug1On()) {
					trace.debug1("No setPKUID method found for "
							+ clazz.getName()
							+ ". Assuming that PKUID is provided outside");
				}
		}

		// ok.. let's build the query...
		StringBuffer buf = new StringBuffer();
		buf.append("INSERT INTO ");
		buf.append(tableName);
		buf.append(" (");
		if (hasPKUID > 0) {
			buf.append("PKUID");
		}

		FieldDescriptors fds = relation.getFieldDescriptors();
		boolean[] relationMandatory = relation.getMandatoryFields();

		ArrayList<Method> invoke = new ArrayList<Method>();
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<Boolean> mandatoryFields = new ArrayList<Boolean>();
		ArrayList<TypeDescriptor> typeDescriptors = new ArrayList<TypeDescriptor>();

		if (hasPKUID > 0) {
			// The PKUID parameter is always typed as a string, whatever the column's own
			// descriptor says.
			typeDescriptors.add(new StringDescriptor());
		}

		// PKUID is already in the column list, so the first matched column then needs a leading
		// comma.
		boolean needComma = (hasPKUID > 0) ? true : false;
		for (int i = 0; i < fds.size(); i++) {
			FieldDescriptor fd = fds.get(i);
			// Upper-cased to match the keys stored by processClass.
			String name = fd.getFieldName().toUpperCase();
			if (name.equalsIgnoreCase("PKUID"))
				continue; // PKUID has already been treated
			Method method = getters.get(name);
			if (method == null) {
				// relationMandatory is indexed with the same i as fds, so the two are expected to
				// be parallel.
				if (relationMandatory[i])
					throw new IllegalArgumentException(tableName + "." + name
							+ " has not been defined in " + clazz.getName());
				// Optional columns without a getter are left out of both the column list and the
				// placeholders.
				if (trace.isDebug4On())
					trace.debug4(tableName + ":" + name
							+ " is not defined in " + clazz.getName());
			} else {
				invoke.add(method);
				names.add(name);
				mandatoryFields.add(Boolean.valueOf(relationMandatory[i]));
				if (needComma)
					buf.append(", ");
				needComma = true;
				buf.append(name);
				typeDescriptors.add(fd.getFieldType());
			}
		}

		buf.append(") VALUES (");
		if (hasPKUID > 0) {
			buf.append("?");
			needComma = true;
		} else
			needComma = false;

		// One placeholder per matched column, after the PKUID one: with PKUID, NAME and AGE this
		// gives "INSERT INTO T (PKUID, NAME, AGE) VALUES (?,?,?)".
		for (int i = 0; i < names.size(); i++) {
			if (needComma)
				buf.append(",");
			needComma = true;
			buf.append("?");
		}

		buf.append(")");

		final TypeDescriptor[] types = new TypeDescriptor[typeDescriptors.size()];

		// The handler's identifier is read from the context returned by
		// registerPersistenceContext, not from the one built here.
		SpoolerContext pContext = new SpoolerContext(relation,
				Statement.RETURN_GENERATED_KEYS);
		pContext.setInsertPreparedStatementStr(buf.toString());
		pContext.setInsertPreparedStatementTypes(typeDescriptors
				.toArray(types));

		pContext = persistence.registerPersistenceContext(pContext);
		final int persistenceIndex = pContext.getIdentifier();

		if (trace.isDebug4On())
			trace.debug4(clazz.getName() + " registered with id "
					+ persistenceIndex + " : "
					+ pContext.getInsertPreparedStatementStr());

		// fieldNames, invokeMethods and mandatory stay parallel by index; the statement type for
		// entry k sits at k + hasPKUID.
		String[] fieldNames = new String[names.size()];
		names.toArray(fieldNames);
		Method[] invokeMethods = new Method[invoke.size()];
		invoke.toArray(invokeMethods);
		boolean[] mandatory = new boolean[mandatoryFields.size()];
		for (int i = 0; i < mandatory.length; i++)
			mandatory[i] = (mandatoryFields.get(i)).booleanValue();

		handler = new SpoolerHandler(persistence, persistenceIndex, tableName,
				fieldNames.length + hasPKUID, invokeMethods, getPKUID,
				setPKUID, mandatory, fieldNames, keyGenerator, hasPKUID, trace);
		map.put(tableName + "." + clazz.getName(), handler);
		return handler;

	}

	/**
	 * Adds every visible property that has a read method, keyed by its upper-cased name;
	 * write-only and hidden properties are skipped, and an introspection failure becomes
	 * IllegalArgumentException.
	 */
	private void processClass(HashMap<String, Method> getters, Class clazz) {
		PropertyDescriptor[] properties;
		BeanInfo beanInfo;
		try {
			beanInfo = Introspector.getBeanInfo(clazz);
		} catch (IntrospectionException ex) {
			throw new IllegalArgumentException("Can't introspect "
					+ clazz.getName() + ": " + ex.toString());
		}

		properties = beanInfo.getPropertyDescriptors();

		for (int i = 0; i < properties.length; i++) {
			if (properties[i].isHidden())
				continue;
			if (properties[i].getReadMethod() == null)
				continue;
			String propName = properties[i].getName().toUpperCase();
			getters.put(propName, properties[i].getReadMethod());
		}

	}

	/**
	 * Returns the write method of the property named PKUID, matched case-insensitively, or null
	 * when it is absent or read-only; a hidden PKUID property raises IllegalStateException.
	 */
	private Method processSetPKUID(Class clazz) {
		PropertyDescriptor[] properties;
		BeanInfo beanInfo;
		try {
			beanInfo = Introspector.getBeanInfo(clazz);
		} catch (IntrospectionException ex) {
			throw new IllegalArgumentException("Can't introspect "
					+ clazz.getName() + ": " + ex.toString());
		}

		properties = beanInfo.getPropertyDescriptors();

		for (int i = 0; i < properties.length; i++) {
			if (!"PKUID".equalsIgnoreCase(properties[i].getName()))
				continue;
			if (properties[i].isHidden())
				throw new IllegalStateException("Method " + clazz.getName()
						+ ".getPKUID is not public");
			else
				return properties[i].getWriteMethod();
		}
		return null;

	}

	/**
	 * Requires clazz to extend BeanPersistentContent and takes column names and read methods from
	 * its static findBeanData result instead of introspection; otherwise it builds the statement
	 * the same way as registerDirect.
	 */
	@SuppressWarnings("unchecked")
	public synchronized SpoolerHandler register(final Class clazz,
			final String tableName) {
		SpoolerHandler handler = map.get(tableName + "." + clazz.getName());
		if (handler != null)
			return handler;
		Class cls = clazz;
		// The check starts at the superclass, so passing BeanPersistentContent itself, or any
		// class outside that chain, ends at null and throws.
		do {
			cls = cls.getSuperclass();
			if (cls == null)
				throw new IllegalStateException(
						"Persisted class should inherit from BeanPersistentContent");
		} while (!BeanPersistentContent.class.equals(cls));

		Method[] methods = clazz.getMethods();
		int i;
		// Scans public methods, inherited ones included, and takes the first whose name matches,
		// whatever its parameters.
		for (i = 0; i < methods.length
				&& !FIELD_NAME.equals(methods[i].getName()); i++);

		if (i >= methods.length)
			throw new IllegalStateException(
					"Persisted class has no method findBeanData");
		BeanPersistentContent.BeanData beanData;
		try {
			beanData = (BeanPersistentContent.BeanData) methods[i].invoke(null, (Object[]) null);
		} catch (Exception ex) {
			throw new IllegalStateException(
					"Can't obtain bean data for the class " + clazz + ": "
							+ ex.getMessage());
		}
		Relation relation = persistence.getRelation(tableName);
		if (relation == null)
			throw new IllegalArgumentException(
					"Persistence table not configured " + tableName);

		int hasPKUID = (relation.getIndex("PKUID") < 0) ? 0 : 1;

		StringBuffer buf = new StringBuffer();
		buf.append("INSERT INTO ");
		buf.append(tableName);
		buf.append(" (");
		if (hasPKUID > 0) {
			buf.append("PKUID");
		}

		FieldDescriptors fds = relation.getFieldDescriptors();
		boolean[] relationMandatory = relation.getMandatoryFields();

		ArrayList<Method> invoke = new ArrayList<Method>();
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<Boolean> mandatoryFields = new ArrayList<Boolean>();
		ArrayList<TypeDescriptor> typeDescriptors = new ArrayList<TypeDescriptor>();

		if (hasPKUID > 0) {
			typeDescriptors.add(new StringDescriptor());
		}
		boolean needComma = (hasPKUID > 0) ? true : false;
		for (i = 0; i < fds.size(); i++) {
			FieldDescriptor fd = fds.get(i);
			String name = fd.getFieldName().toUpperCase();
			if (name.equalsIgnoreCase("PKUID"))
				continue; // PKUID has already been treated
			int j;
			// beanData.names and beanData.descr are parallel; matching is case-insensitive and the
			// first hit wins.
			for (j = 0; j < beanData.names.length
					&& !name.equalsIgnoreCase(beanData.names[j]); j++);
			// Unlike registerDirect, a missing optional column is skipped without logging.
			if (j >= beanData.names.length) {
				if (relationMandatory[i])
					throw new IllegalArgumentException(tableName + "." + name
							+ " has not been defined in " + clazz.getName());
			} else {
				invoke.add(beanData.descr[j].getReadMethod());
				names.add(name);
				mandatoryFields.add(Boolean.valueOf(relationMandatory[i]));
				if (needComma)
					buf.append(", ");
				needComma = true;
				buf.append(name);
				typeDescriptors.add(fd.getFieldType());
			}
		}

		buf.append(") VALUES (");
		if (hasPKUID > 0) {
			buf.append("?");
			needComma = true;
		} else
			needComma = false;

		for (i = 0; i < names.size(); i++) {
			if (needComma)
				buf.append(",");
			needComma = true;
			buf.append("?");
		}

		buf.append(")");

		final TypeDescriptor[] types = new TypeDescriptor[typeDescriptors.size()];

		SpoolerContext pContext = new SpoolerContext(relation,
				Statement.RETURN_GENERATED_KEYS);
		pContext.setInsertPreparedStatementStr(buf.toString());
		pContext.setInsertPreparedStatementTypes(typeDescriptors
				.toArray(types));

		pContext = persistence.registerPersistenceContext(pContext);

		final int persistenceIndex = pContext.getIdentifier();

		String[] fieldNames = new String[names.size()];
		names.toArray(fieldNames);
		Method[] invokeMethods = new Method[invoke.size()];
		invoke.toArray(invokeMethods);
		boolean[] mandatory = new boolean[mandatoryFields.size()];
		for (i = 0; i < mandatory.length; i++)
			mandatory[i] = mandatoryFields.get(i).booleanValue();
		// No PKUID getter or setter is passed, though the PKUID parameter is still counted when
		// the relation has that column.
		handler = new SpoolerHandler(persistence, persistenceIndex, tableName,
				fieldNames.length + hasPKUID, invokeMethods, null, null,
				mandatory, fieldNames, keyGenerator, hasPKUID, trace);
		map.put(tableName + "." + clazz.getName(), handler);
		return handler;

	}
}
