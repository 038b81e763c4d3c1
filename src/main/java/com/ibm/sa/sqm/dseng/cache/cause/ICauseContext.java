/*
 * Describes one cause setup as plain strings: table and level names for cause codes, types,
 * categories and outcomes, two resource types, a fact table and several id column names.
 */
package com.ibm.sa.sqm.dseng.cache.cause;

public interface ICauseContext 
{
	public String getCauseCodeTable();
	public String getCauseCodeLevel();
	public String getCauseTypeTable();
	public String getCauseTypeLevel();
	public String getCauseCategoryTable();
	public String getCauseCategoryLevel();
	public String getCauseOutcomeTable();
	public String getCauseOutcomeLevel();
	
	public String getCauseCodeResourceType();
	public String getCauseTypeResourceType();
	/**
	 * OutcomeCache keys its per-table outcome lookups by this value.
	 */
	public String getFactTable();
	
	public String getCauseCodeIdColumnName();
	public String getCauseCategoryIdColumnName();
	public String getCauseOutcomeIdColumnName();
	
	public String getCauseTypeIdColumnName();

}
