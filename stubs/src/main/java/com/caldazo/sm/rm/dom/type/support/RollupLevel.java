/*
 * Stand-in for the resource-management product (its resource types, resources and sessions),
 * which cannot be had here. See README, "Session discovery and the stand-in server".
 */
package com.caldazo.sm.rm.dom.type.support;

import java.io.Serializable;

/**
 * A rollup level of a resource type: its number (0 = base), name, display label, the table that
 * holds its resources, and an id unique over all types.
 */
public class RollupLevel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;

	private int level;

	private String name;

	private String displayLabel;

	private String tableName;

	public RollupLevel() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayLabel() {
		return displayLabel;
	}

	public void setDisplayLabel(String displayLabel) {
		this.displayLabel = displayLabel;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
}
