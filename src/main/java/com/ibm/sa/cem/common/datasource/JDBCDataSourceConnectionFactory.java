/*
 * Opens a new JDBC connection through DriverManager on each request, using a driver, URL and
 * credentials read from a Properties object. initialise must succeed first: it stores the values,
 * rejects a missing driver, URL or username, and registers the driver class so DriverManager can
 * find it.
 */
package com.ibm.sa.cem.common.datasource;

import com.ibm.sa.cem.common.exception.InitialisationException;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class JDBCDataSourceConnectionFactory implements DataSourceConnectionFactory {
	
	/** Names of the connection properties */
	private static final String JDBC_DRIVER_PROP = "jdbcDriver";
	private static final String JDBC_URL_PROP = "jdbcURL";
	private static final String JDBC_USERNAME_PROP = "jdbcUsername";
	/**
	 * Only this key has no presence check in initialise, so an absent value leaves the password
	 * null.
	 */
	private static final String JDBC_PASSWORD_PROP = "jdbc_database_pwd";
	
	private String jdbcDriver;
	private String URL;
	private String username;
	private String password;
	
	

	public Connection getConnection() throws ConnectionSetupException
	{
		try {
			// Nothing is pooled here: each call opens a separate connection for the caller to
			// close.
			return DriverManager.getConnection(URL, username, password);
		} catch (SQLException e) {
			throw new ConnectionSetupException("Error getting connection to database: " + URL, e);
		}
	}
	
	public void initialise(Properties properties) throws InitialisationException
	{
		jdbcDriver = properties.getProperty(JDBC_DRIVER_PROP);
		URL = properties.getProperty(JDBC_URL_PROP);
		username = properties.getProperty(JDBC_USERNAME_PROP);
		password = properties.getProperty(JDBC_PASSWORD_PROP);
		
		if (jdbcDriver == null) {
			throw new InitialisationException("Missing property: " + JDBC_DRIVER_PROP);
		}
		else if (URL == null) {
			throw new InitialisationException("Missing property: " + JDBC_URL_PROP);
		}
		else if (username == null) {
			throw new InitialisationException("Missing property: " + JDBC_USERNAME_PROP);
		}
		try {
			// The class is loaded by name, built through its no-arg constructor and cast to
			// Driver; any failure, including a wrong type, becomes InitialisationException without
			// the cause attached.
			DriverManager.registerDriver((Driver)Class.forName(jdbcDriver).newInstance());
		} catch (Exception e) {
			throw new InitialisationException("Error registering JDBC driver: " + jdbcDriver);
		}
	}

}
