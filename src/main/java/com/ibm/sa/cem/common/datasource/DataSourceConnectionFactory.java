package com.ibm.sa.cem.common.datasource;

import java.sql.Connection;

/**
 * A common source of JDBC connections; failures reach callers as ConnectionSetupException.
 */
public interface DataSourceConnectionFactory {
	
	/**
	 * Obtain a connection using this factory
	 * @return Connection
	 * @throws ConnectionSetupException
	 */
	public Connection getConnection() throws ConnectionSetupException;
	

}
