/*
 * Contract for a renderer description: type, rendering hints, layout, child list, and zoom and
 * sort flags. Its LayoutType enum constants print as lower-case words.
 */
package com.ibm.sa.sqm.dseng.service.spi.transfer.metadata;

import java.util.Collection;
import java.util.List;

public interface IDataRenderer{

  public static enum LayoutType {
	  
    
	STACK("stack"),
    VERTICAL("vertical"),
    HORIZONTAL("horizontal"),
    UNKNOWN("unknown");
    
	private String typeVal;

	LayoutType(String typeVal){
		this.typeVal = typeVal;
	}

	public String toString() {
		return typeVal;
	}
	
	/**
	 * Matches ignoring case, so "Stack" gives STACK and any other text, such as "grid", gives
	 * UNKNOWN; a null value throws NullPointerException.
	 */
	public static LayoutType getLayoutType(String value){
		if (value.equalsIgnoreCase( STACK.toString()))
		{
			return STACK;
		}
		else if (value.equalsIgnoreCase( VERTICAL.toString())){
			return VERTICAL;
		}
		else if (value.equalsIgnoreCase( HORIZONTAL.toString())){
			return HORIZONTAL;
		}
		else
		{
			return UNKNOWN;
		}
	}
  }

	public abstract String getType();

	public abstract Collection getRenderingHints();

	public abstract LayoutType getLayout();

	public abstract List getChildren();

	public abstract boolean isZoomable();

	public abstract boolean isSortable();



}
