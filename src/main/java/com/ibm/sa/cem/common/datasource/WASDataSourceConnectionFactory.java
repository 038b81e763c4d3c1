/*
 * Hands out connections from a DataSource found by JNDI name. initialise must run first: it reads
 * the name from the facttableDS property, looks it up in an InitialContext built from the same
 * properties, and fails if the lookup throws or yields null.
 */
package com.ibm.sa.cem.common.datasource;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.sa.cem.common.exception.InitialisationException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class WASDataSourceConnectionFactory implements DataSourceConnectionFactory {
	
	private static final String DATASOURCE_NAME_PROP = "facttableDS";
	
	private static CTLogger logger = LoggingManager.getLogger(WASDataSourceConnectionFactory.class);
	
	private DataSource dataSource;
	private String dsName;

	public Connection getConnection() throws ConnectionSetupException
	{
		try {
			// Until initialise has succeeded dataSource is null, so calling this first throws
			// NullPointerException.
			return dataSource.getConnection();
		}catch (SQLException e) {
			throw new ConnectionSetupException("Error getting connection from Websphere Datasource: " + dsName, e);
		}
	}
	
	public void initialise(Properties properties) throws InitialisationException
	{
		dsName = properties.getProperty(DATASOURCE_NAME_PROP);
		try {
			// The whole Properties object becomes the JNDI environment, so it can also carry
			// context settings beside the data source name.
			Context ctx = new InitialContext(properties);
			dataSource = (DataSource)ctx.lookup(dsName);
		} catch (NamingException e) {
			logger.error(e);
			throw new InitialisationException("Error looking up Websphere Datasource " + dsName, e);
		}
		if (dataSource == null) {
			throw new InitialisationException("No connection to Websphere datasource " + dsName + " obtained");
		}
	}

}
