/*
 * Plain mutable bean that holds a numeric id, a text label and a separate cause type id, each read
 * and written through its own getter and setter.
 */
package com.ibm.sa.sqm.dseng.cache.cause;

public class CauseType 
{
	private long id;
	private String label;
	private long causeTypeId;
	
	
	public long getId() 
	{
		return id;
	}
	public void setId(long id) 
	{
		this.id = id;
	}
	public long getCauseTypeId() 
	{
		return causeTypeId;
	}
	public void setCauseTypeId(long causeTypeId) 
	{
		this.causeTypeId = causeTypeId;
	}
	public String getLabel() 
	{
		return label;
	}
	public void setLabel(String label) 
	{
		this.label = label;
	}

}
