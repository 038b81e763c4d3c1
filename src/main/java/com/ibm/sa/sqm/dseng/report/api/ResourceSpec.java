package com.ibm.sa.sqm.dseng.report.api;

import com.caldazo.sm.rm.dom.type.support.RollupLevel;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Describes one resource: its type, rollup level, role and optional attribute, plus a target level
 * and target attribute.
 */
public class ResourceSpec implements Externalizable
{

	static final long serialVersionUID = -142033946516589604L;
	/** the type of the resource. */
    private String type;
    /** the resource rollup level. */
    private RollupLevel level;
    /** role of the resource. */
    private String role; 
    /** 
     * name of the attribute associated with the resource, may be null
     */
    private String attributeName;
    /** datatype of the above named attribute, if any */
    private int attributeType;
    
    /**
     * The target level, attribute name and attribute type are independent of the source ones; none
     * of the setters keeps them consistent with each other.
     */
    private RollupLevel targetLevel;
    private String targetAttributeName;
    private int targetAttributeType;
    
    /**
     * Stays false unless setCustomResourceType is called.
     */
    private boolean customResourceType=false;

	/**
	 * @return Returns the attributeName if any, null otherwise.
	 */
	public String getAttributeName()
	{
		return attributeName;
	}
	
	/**
	 * @param attributeName
	 * The name of the attribute of the resource, or null
	 */
	public void setAttributeName(String attributeName)
	{
		this.attributeName = attributeName;
	}
	
	/**
	 * @return Returns the rollup level of the resource.
	 */
	public RollupLevel getRollupLevel()
	{
		// The getter is named getRollupLevel while the setter is setLevel; both work on the same
		// level field.
		return level;
	}
	/**
	 * @param level The level to set.
	 */
	public void setLevel(RollupLevel level)
	{
		this.level = level;
	}
	/**
	 * @return Returns the role of the resource.
	 */
	public String getRole()
	{
		return role;
	}
	/**
	 * @param role The role to set.
	 */
	public void setRole(String role)
	{
		this.role = role;
	}
	/**
	 * @return Returns the type of the resource.
	 */
	public String getType()
	{
		return type;
	}
	/**
	 * @param type The type to set.
	 */
	public void setType(String type)
	{
		this.type = type;
	}
	
	
	
	/**
	 * @return the attributeType
	 */
	public int getAttributeType()
	{
		return attributeType;
	}
	/**
	 * @param attributeType the attributeType to set
	 */
	public void setAttributeType(int attributeType)
	{
		this.attributeType = attributeType;
	}
	/**
	 * @return the customResourceType
	 */
	public boolean isCustomResourceType()
	{
		return customResourceType;
	}
	/**
	 * @param customResourceType the customResourceType to set
	 */
	public void setCustomResourceType(boolean customResourceType)
	{
		this.customResourceType = customResourceType;
	}
	/* (non-Javadoc)
	 * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		
		
	}
	/**
	 * @return the targetLevel
	 */
	public RollupLevel getTargetLevel()
	{
		return targetLevel;
	}
	/**
	 * @param targetLevel the targetLevel to set
	 */
	public void setTargetLevel(RollupLevel targetLevel)
	{
		this.targetLevel = targetLevel;
	}
	/**
	 * @return the targetAttributeName
	 */
	public String getTargetAttributeName()
	{
		return targetAttributeName;
	}
	/**
	 * @param targetAttributeName the targetAttributeName to set
	 */
	public void setTargetAttributeName(String targetAttributeName)
	{
		this.targetAttributeName = targetAttributeName;
	}
	
	/**
	 * @return the targetAttributeType
	 */
	public int getTargetAttributeType()
	{
		return targetAttributeType;
	}
	/**
	 * @param targetAttributeType the targetAttributeType to set
	 */
	public void setTargetAttributeType(int targetAttributeType)
	{
		this.targetAttributeType = targetAttributeType;
	}
	/* (non-Javadoc)
	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		
		
	}
	
	
}
