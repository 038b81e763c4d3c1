package com.ibm.sa.cem.common.schedule;

import com.caldazo.util.LocalResource;

/**
 *
 * Wraps up access to a LocalResource.
 *
 */
class ScheduleHelperBundle extends LocalResource
{
	/**
	 * single instance of this class
	 */
	private static ScheduleHelperBundle bundle=new ScheduleHelperBundle();

	/** Resource bundle holding the schedule definitions. */
	public static final String RESOURCE_BUNDLE = "cem/common/schedule/ScheduleHelper";

	/**
	 * private constructor
	 */
	private ScheduleHelperBundle()
	{
		// Base name of the resource bundle. The single instance is created at class load and
		// shared.
		super(RESOURCE_BUNDLE);
	}

	/**
	 * get the bundle 
	 * @return
	 */
	public static LocalResource getLocalResource(){
	    return bundle;
	}
}
