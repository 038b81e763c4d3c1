/*
 * Builds one connection pool from a fixed XML session configuration when constructed and hands out
 * connections from it on request. A construction failure surfaces as an unchecked Error, while a
 * failure to borrow a connection reaches callers as the checked ConnectionSetupException.
 */
package com.ibm.sa.cem.common.datasource;

import com.caldazo.db.jdbc.config.DBSessionConfiguration;
import com.caldazo.db.jdbc.connection.ConnectionException;
import com.caldazo.db.jdbc.pool.ConnectionPool;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.sql.Connection;

public class GenericDBConnectionFactory implements DataSourceConnectionFactory{
	private static CTLogger LOGGER = LoggingManager.getLogger(GenericDBConnectionFactory.class);

	/**
	 * Every instance reads this same session configuration.
	 */
	public static final String DEFAULT_CONNECTION = "resources/cem/common/db/" +
	"defaultconnection/default_session.xml";

	private ConnectionPool connectionPool;

	public GenericDBConnectionFactory(){
		if (LOGGER.isDebug4On())
			LOGGER.debug4("GenericDBConnectionFactory: built new instance");
		try {
			DBSessionConfiguration config = 
				new DBSessionConfiguration(DEFAULT_CONNECTION);
			connectionPool = config.getConnectionPool();
			if (LOGGER.isDebug4On())
				LOGGER.debug4("GenericDBConnectionFactory: connectionPool initialized:"+connectionPool);

		} catch (Exception exception) {
			LOGGER.error(exception);
			// Any configuration failure is wrapped in an Error, so the constructor either leaves a
			// usable pool or does not return normally.
			throw new Error(exception);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.sa.cem.common.datasource.DataSourceConnectionFactory#getConnection()
	 */
	public Connection getConnection() throws ConnectionSetupException{
		if (LOGGER.isDebug4On())
			LOGGER.debug4("GenericDBConnectionFactory: retreiving a connection...");
		try {
			// The pool hands back its own wrapper, and callers receive the JDBC connection held
			// inside it.
			return connectionPool.getConnection().getConnection();
		} catch (ConnectionException e) {
			LOGGER.error(e);
			throw new ConnectionSetupException(e);
		}
	}
}
