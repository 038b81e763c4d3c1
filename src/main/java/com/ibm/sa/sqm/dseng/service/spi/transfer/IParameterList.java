package com.ibm.sa.sqm.dseng.service.spi.transfer;

import java.io.Externalizable;
import java.util.List;
import java.util.Map;

/**
 * Defines an interface to access a list of parameters.
 * 
 */
public interface IParameterList extends Externalizable {
	/**
	 * Retrieve the parameters contained within the list as a name/value map.
	 * @return Map
	 */
	public Map<String, Object> getMap();
	
	/**
	 * Return the size of the parameter set.
	 * @return int
	 */
	public int getSize();
	
	/**
	 * Return the parameters of the parametrized object.
	 * @return List
	 */
	public List getParameters();
	
	/**
	 * Return the value of the parameter.
	 * @param paramName parameter name
	 * @return Object
	 */
	public Object getParameterValue(String paramName);
}
