package com.caldazo.processmgmt.plugins.component.oracle;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.processmgmt.plugins.component.common.AbstractMonitorPlugin;
import com.caldazo.processmgmt.plugins.exception.MonitorPluginConfigurationException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A plugin that monitors the availability of the database. In the case of a
 * failed ping, the actions are as follows: 1.) Stop all the processes within
 * the framework. 2.) When the ping is successful, re-start all the processes.
 * 
 */
public class OracleMonitorPlugin extends AbstractMonitorPlugin {

	
	// BEGIN VARIABLE DECLARATIONS
	
	private static final CTLogger logger;
	
	// END VARIABLE DECLARATIONS
	
	// BEGIN CONSTANTS
	
	protected static final String CONNECTION_DIRECTORY = "plugin.oracle.connection.dir";
	
	protected static final String CONNECTION_FILE = "plugin.oracle.connection.file";
	
	protected static final String PING_QUERY = "plugin.oracle.ping.query";
	
	protected static final String DATABASE_NAME = "plugin.oracle.database.name";
	
	protected static final String LOGIN_TIMEOUT = "plugin.oracle.login.timeout";
	
	protected static final String DB_CONNECTION_USER = "com.caldazo.dbconnection.user";
			
	protected static final String DB_CONNECTION_PASSWORD = "com.caldazo.dbconnection.password";
	
	protected static final String DB_CONNECTION_HOST="com.caldazo.dbconnection.host";
	
	protected static final String DB_CONNECTION_PORT = "com.caldazo.dbconnection.port";
	
	protected static final String DB_CONNECTION_SID= "com.caldazo.dbconnection.sid";
	
	// END CONSTANTS
	
	// BEGIN GLOBAL VARIABLES
	
	private String databaseName = null;

	private String pingQuery = null;

	private String connectionDir = null;

	private String connectionFile = null;

	private String loginTimeout = null;

	private String dbUser = null;

	private String dbPassword = null;

	private String dbHost = null;

	private String dbPort = null;

	private String dbSid = null;

	// END GLOBAL VARIABLES

	static {
		
		// Set up the logger object
		
		logger = LoggingManager.getLogger(OracleMonitorPlugin.class);
	}

	/**
	 * Literally this is going to ping the database using a pre-determined SQL
	 * statement.
	 */
	public boolean ping() {

		// Starts true; only an SQLException while connecting, querying or closing the result set
		// flips it to false.
		boolean answer = true;

		Connection connection = null;

		try {

			// Thin-driver URL built from the host, port and SID read in initialize(). For example,
			// host db1, port 1521 and SID ORCL give jdbc:oracle:thin:@db1:1521:ORCL.
			final String url = "jdbc:oracle:thin:@"+dbHost+":"+dbPort+":"+dbSid;

			// initialize() replaces an unparseable value with "0", so this parse only throws if
			// ping runs before initialize(). The timeout is global to DriverManager, so it applies
			// to every connection opened through it in this JVM.
			DriverManager.setLoginTimeout(Integer.parseInt(loginTimeout));

			if (logger.isDebug4On()) {

				logger.debug4("Connecting to " + url);

				logger.debug4("Login Timeout=" + DriverManager.getLoginTimeout());
			}

			connection = DriverManager.getConnection(url, dbUser, dbPassword);

			// assume the auto commit is set to true as we're only pinging

			connection.getAutoCommit();

			ResultSet rs = null;

			try {

				// Runs a pre-configured SQL statement to test validity

				Statement stmt = connection.createStatement();

				// Only successful execution matters; the rows are never read.
				rs = stmt.executeQuery(pingQuery);

			} catch (SQLException ex) {

				// A failing query counts as a failed ping but is logged under a different code
				// from a connection failure.
				logger.error(4020, ex);

				answer = false;

			} finally {

				if (rs != null) {

					// A close failure throws SQLException to the outer handler and also fails the
					// ping.
					rs.close();

					rs = null;
				}
			}

		} catch (SQLException ex) {

			logger.error(4022, ex);

			answer = false;

		} finally {

			if (connection != null) {

				try {

					// Close errors are swallowed so they cannot change the ping result.
					connection.close();

				} catch (Exception ex) {

					// ignore
				}
			}
		}

		return answer;
	}

	/**
	 * Reads this plugin's settings, then the connection file. A missing driver class disables the
	 * plugin and rethrows; any missing value only disables it.
	 */
	public void initialize() {

		try {

			String driverName = "oracle.jdbc.driver.OracleDriver";

			// Loads the Oracle driver so DriverManager can resolve the thin URL.
			Class.forName(driverName);

		} catch (ClassNotFoundException ex) {

			logger.fatal(4021, ex);

			setEnabled(false);

			throw new RuntimeException(ex);
		}

		databaseName = configuration.getProperty(DATABASE_NAME);

		pingQuery = configuration.getProperty(PING_QUERY);

		connectionDir = configuration.getProperty(CONNECTION_DIRECTORY);

		connectionFile = configuration.getProperty(CONNECTION_FILE);

		loginTimeout = configuration.getProperty(LOGIN_TIMEOUT);

		if (logger.isDebug4On()) {

			logger.debug4("Initializing Oracle plugin...");

			logger.debug4("database name: " + databaseName);

			logger.debug4("ping query: " + pingQuery);

			logger.debug4("conn directory: " + connectionDir);

			logger.debug4("conn file: " + connectionFile);

			logger.debug4("login timeout: " + loginTimeout);
		}

		try {

			// Parsed only to validate. A non-number is logged and replaced with "0", which
			// DriverManager treats as no time limit.
			Integer.parseInt(loginTimeout);

		} catch (NumberFormatException ex) {

			logger.error(4005, new String[] { getIdentifier() },
					new MonitorPluginConfigurationException(ex));

			loginTimeout = "0";
		}

		// loginTimeout is left out because it always holds a number by now. The other four must be
		// non-empty before the connection file is read.
		if (!validateStrings(new String[] {

		databaseName,

		pingQuery,

		connectionDir,

		connectionFile

		})) {

			logger.error(4005, new String[] { getIdentifier() },
					new MonitorPluginConfigurationException(
							"Cannot load plugin configuration"));

			setEnabled(false);

			return;
		}

		ConfigurationManager manager = ConfigurationManagerFactory
				.getInstance();

		try {

			// Credentials, host, port and SID come from a separate configuration named by
			// connectionDir and connectionFile, not from this plugin's own properties.
			URLPropertiesConfiguration properties = (URLPropertiesConfiguration) manager
					.lookup(connectionDir, connectionFile);

			dbUser = properties.getProperty(DB_CONNECTION_USER);

			dbPassword = properties.getProperty(DB_CONNECTION_PASSWORD);

			dbHost = properties.getProperty(DB_CONNECTION_HOST);

			dbPort = properties.getProperty(DB_CONNECTION_PORT);

			dbSid = properties.getProperty(DB_CONNECTION_SID);

		} catch (Exception ex) {

			// No return here, so the fields stay null and the check below logs a second error.
			logger.error(4005, new String[] { getIdentifier() }, ex);

			setEnabled(false);
		}

		if (!validateStrings(new String[] {

		dbUser,

		dbPassword,

		dbHost,

		dbPort,

		dbSid

		})) {

			logger.error(4005, new String[] { getIdentifier() },
					new MonitorPluginConfigurationException(
							"dbconfiguration properties contains null/blank values"));

			setEnabled(false);

			return;
		}

	}

	/**
	 * Private method to validate Strings are non-null and contain something
	 * 
	 * @param strings the strings to check
	 * @return true if every string is non-null and non-empty
	 */
	private boolean validateStrings(String[] strings) {

		for (int i = 0; i < strings.length; i++) {

			// Whitespace-only strings pass; only null and zero length are rejected.
			if (strings[i] == null || strings[i].length() == 0) {

				return false;
			}
		}

		return true;
	}
}
