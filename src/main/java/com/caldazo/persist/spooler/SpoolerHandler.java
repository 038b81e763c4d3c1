package com.caldazo.persist.spooler;

import java.lang.reflect.Method;

import com.caldazo.log.spi.CTLogger;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.uid.KeyGenerator;

/**
 * Persists beans of one class into one table through a statement registered with a
 * {@link Spooler} (made by {@link SpoolerMap}). With a PKUID column, the bean's PKUID comes first:
 * its own (getPKUID) or, when it has none, a new key from the KeyGenerator, which is then set on
 * the bean (setPKUID).
 */
public class SpoolerHandler {

	private final Spooler spooler;

	private final int statementId;

	private final String table;

	private final int paramCount;

	private final Method[] getters;

	private final Method getPKUID;

	private final Method setPKUID;

	private final boolean[] mandatory;

	private final String[] columns;

	private final KeyGenerator keyGenerator;

	private final int hasPKUID;

	private final CTLogger trace;

	public SpoolerHandler(Spooler spooler, int statementId, String table, int paramCount, Method[] getters, Method getPKUID,
			Method setPKUID, boolean[] mandatory, String[] columns, KeyGenerator keyGenerator, int hasPKUID, CTLogger trace) {
		this.spooler = spooler;
		this.statementId = statementId;
		this.table = table;
		this.paramCount = paramCount;
		this.getters = getters;
		this.getPKUID = getPKUID;
		this.setPKUID = setPKUID;
		this.mandatory = mandatory;
		this.columns = columns;
		this.keyGenerator = keyGenerator;
		this.hasPKUID = hasPKUID;
		this.trace = trace;
	}

	/**
	 * Queues the bean's row in the spooler.
	 * 
	 * @throws PersistenceException if a mandatory column is null, or a getter fails.
	 */
	public void persist(Object bean) throws PersistenceException {
		Object[] values = new Object[paramCount];
		try {
			if (hasPKUID > 0) {
				Object key = getPKUID == null ? null : getPKUID.invoke(bean);
				if (key == null) {
					key = keyGenerator.generateKey();
					if (setPKUID != null) {
						setPKUID.invoke(bean, key);
					}
				}
				values[0] = key;
			}
			for (int i = 0; i < getters.length; i++) {
				Object value = getters[i].invoke(bean);
				if (value == null && mandatory[i]) {
					throw new PersistenceException(table + "." + columns[i] + " is mandatory but null");
				}
				values[i + hasPKUID] = value;
			}
		} catch (ReflectiveOperationException ex) {
			trace.error(ex);
			throw new PersistenceException("Can't read " + bean.getClass().getName() + " for " + table, ex);
		}
		spooler.persistPrepared(statementId, values);
	}
}
