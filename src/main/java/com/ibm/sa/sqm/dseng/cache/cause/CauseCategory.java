package com.ibm.sa.sqm.dseng.cache.cause;

/**
 * Plain data holder for a cause category: the row id, its label and the category level id.
 */
public class CauseCategory 
{
	private long id;
	private String label;
	private long categoryId;
	
	
	public long getId() 
	{
		return id;
	}
	public void setId(long id) 
	{
		this.id = id;
	}
	public long getCategoryId() 
	{
		return categoryId;
	}
	public void setCategoryId(long categoryId) 
	{
		this.categoryId = categoryId;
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
