/*
 * Stand-in for the resource-management product (its resource types, resources and sessions),
 * which cannot be had here. See README, "Session discovery and the stand-in server".
 */
package com.caldazo.sm.rm.dom.util;

import java.util.HashMap;

import com.caldazo.sm.rm.dom.type.support.RollupLevel;

/**
 * A rollup table in a report query, for one KPI field: equal for the same field index and table.
 * setAlias names it: the table name for the first use of a table in the query, the table name
 * and a number for later ones. Its ID column matches a KPI resource column; a lower level table
 * reaches it through its column {@code <level name>_id}.
 */
public class TableAlias {

	private final int kpiFieldIndex;

	private final String tableName;

	private String alias;

	private String colName;

	public TableAlias(int kpiFieldIndex, String tableName) {
		this.kpiFieldIndex = kpiFieldIndex;
		this.tableName = tableName;
	}

	/**
	 * Names this alias, unique among the aliases of the query (which may already hold it).
	 */
	public void setAlias(int kpiFieldIndex, HashMap<TableAlias, TableAlias> aliases,
			RollupLevel level) {
		boolean used = false;
		for (TableAlias other : aliases.values()) {
			used |= other != this && other.alias != null && other.tableName.equals(tableName);
		}
		this.alias = used ? tableName + "_" + kpiFieldIndex : tableName;
		this.colName = level.getName() + "_id";
	}

	public String getAlias() {
		return alias;
	}

	public String getTableName() {
		return tableName;
	}

	/**
	 * @return the alias's ID column, e.g. RM_CELL.ID
	 */
	public String getIdColumnName() {
		return alias + ".ID";
	}

	/**
	 * @return the column that refers to this level from a lower level table, e.g. region_id
	 */
	public String getColName() {
		return colName;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TableAlias && ((TableAlias) o).kpiFieldIndex == kpiFieldIndex
				&& ((TableAlias) o).tableName.equals(tableName);
	}

	@Override
	public int hashCode() {
		return kpiFieldIndex * 31 + tableName.hashCode();
	}
}
