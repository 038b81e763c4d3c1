/*
 * Maps a table-and-column name pair to an array of KPI models, and a model name to a single model,
 * using two hash maps. Each lookup returns null when no entry exists.
 */
package com.ibm.sa.cem.common.kpitables.xml;

import com.caldazo.sqm.kpi.model.service.spi.transfer.KPIModel;

import java.util.HashMap;

/**
 * 
 * Maps Table name & field name combinations to their associated KPI Models
 */
public class KPIModelLookup {

	private final HashMap<Key, KPIModel[]> kpiMap = new HashMap<Key, KPIModel[]>();

	private final HashMap<String, KPIModel> nameMap = new HashMap<String, KPIModel>();

	/**
	 * Compares both names by value, so a Key built fresh for each lookup finds an entry stored
	 * under equal strings. Both names must be non-null because hashCode and equals dereference
	 * them.
	 */
	private static class Key {
		final String tableName;

		final String columnName;

		Key(final String tableName, final String columnName) {
			this.tableName = tableName;
			this.columnName = columnName;
		}

		@Override
		public int hashCode() {
			return (this.tableName.hashCode() * 31 + this.columnName.hashCode());
		}

		@Override
		public boolean equals(final Object obj) {
			Key key = (Key) obj;
			return (key.tableName.equals(this.tableName) && key.columnName
					.equals(this.columnName));
		}
	}

	/**
	 * Builds a temporary Key with the same hash and equality as a stored one.
	 */
	public KPIModel[] lookupKPIModel(final String tableName, final String columnName) {
		Key key = new Key(tableName, columnName);
		return this.kpiMap.get(key);
	}

	/**
	 * This overload looks up a single model by its name in the second map.
	 */
	public KPIModel lookupKPIModel(final String modelName) {
		return this.nameMap.get(modelName);
	}
}
