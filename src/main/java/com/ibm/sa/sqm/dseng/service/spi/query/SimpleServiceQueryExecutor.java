package com.ibm.sa.sqm.dseng.service.spi.query;

import com.ibm.sa.sqm.dseng.repository.LoadException;
import com.ibm.sa.sqm.dseng.service.spi.repository.IRepository;

import java.util.List;

/**
 * This interface should be implemented by classes that
 * need to manage their own service configuration.
 *
 **/
public interface SimpleServiceQueryExecutor extends QueryExecutor {

	/**
	 * Handle a processing request given the QueryParameters.
	 *
	 * @param queryParams QueryParameters
	 * @param config IRepository
	 * @return List
	 * @throws LoadException
	 */
	public List processRequest(QueryParameters queryParams, IRepository config) throws LoadException;
}
