package com.ibm.sa.cem.common.kpitables.api;

/**
 * A constraint of a KPI table as declared by a constraint element of its table file.
 */
public class KPITableConstraint extends KPITableFieldSet<KPITableConstraint.Type> {

	public static enum Type { PRIMARY, UNIQUE }
}
