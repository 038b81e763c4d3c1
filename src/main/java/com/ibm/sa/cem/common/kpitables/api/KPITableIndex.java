package com.ibm.sa.cem.common.kpitables.api;

/**
 * An index of a KPI table as declared by an index element of its table file.
 */
public class KPITableIndex extends KPITableFieldSet<KPITableIndex.Type> {

	/**
	 * The same values as {@link KPITable.IndexType}: a regular index, or an index-organized table.
	 */
	public static enum Type { REGULAR, ORGANIZED }
}
