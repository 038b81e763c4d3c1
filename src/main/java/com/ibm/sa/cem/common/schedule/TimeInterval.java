package com.ibm.sa.cem.common.schedule;

import java.util.Date;

/**
 * Simple class to store a time interval and its corresponding period
 *
 */
public final class TimeInterval{
	/**
	 * Start time
	 */
	public final long start;
	/**
	 * End time
	 */
	public final long end;
	/**
	 * Type 
	 */
	public final int type;

	/**
	 * Constructor
	 * @param start the start time in milliseconds
	 * @param end the end time in milliseconds
	 * @param type the type for this time interval
	 */
	public TimeInterval(long start, long end,int type) {
		// There is no check that start is not after end.
		this.start=start;
		this.end=end;
		this.type=type;
	}

	/**
	 * Constructor
	 * @param ti time interval
	 * @param type time interval type
	 */
	public TimeInterval(TimeInterval ti,int type)  {
		// Copies the bounds of ti and replaces only the type. ti must not be null.
		this.start=ti.start;
		this.end=ti.end;
		this.type=type;
	}
	
	/*
	 *(non-Javadoc) 
	 * @see java.lang.Object#toString()
	 */
	public String toString(){
		StringBuffer b=new StringBuffer();
		// Dates are shown in the default time zone.
		b.append(new Date(start));
		b.append(" - ");
		b.append(new Date(end));
		b.append(" = ");
		b.append(type);
		return b.toString();
	}
}
