/*
 * Keeps one shared audit logger that writes each message as its own line to a rolling file in a
 * given directory. getInstance builds it on first use; the constructors create the directory, then
 * initializeLogger creates the file and attaches a log4j appender. append checks that the file
 * still exists and rebuilds the appender if it does not, then logs.
 */
package com.ibm.sa.customercare.util;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

public class SecurityLogger {

	private static final String FILE_SEPARATOR_PROP = "file.separator";
	private static final String LOG_PATTERN = "%m%n";
	private static final String DEFAULT_FILE_NAME = "flcc_audit.log";
	private Logger logger = null;
	private static SecurityLogger instance = null;
	private String logFileName = null;
	private File logFile = null;
	private File logDir = null;
	private RollingFileAppender rfp = null;	

	/**
	 * SecurityLogger:
	 * Implements singleton pattern provides access to the SecurityLogger
	 *
	 * @return the singleton SecurityLogger object.
	 */
	public static synchronized SecurityLogger getInstance(String logDirectory) throws IOException {
		// The directory argument is used only on the first call; later calls get the existing
		// instance whatever directory they pass.
		if (instance == null) {
			instance = new SecurityLogger(logDirectory);
		}
		return instance;
	}

	/**
	 * SecurityLogger Constructor:
	 * private constructor 
	 */
	private SecurityLogger(String logDirectory) throws IOException {
		this(logDirectory, DEFAULT_FILE_NAME);
	}

	private SecurityLogger(String logDirectory, String logFileName) throws IOException {
		logDir = new File(logDirectory);
		
		this.logFileName = logFileName;
		if (!logDir.exists()) {
			logDir.mkdirs();
		}
		initializeLogger();
	}

	private void initializeLogger() throws IOException {
		logFile = new File(logDir + "/" + logFileName);
		if (!logFile.exists()) {
			logFile.createNewFile();
		}
		// Failing here surfaces an unwritable file at construction instead of when logging.
		if (!logFile.canWrite()) {
			throw new IOException("Cannot write to audit file " + logFile);
		}
		PatternLayout pl = new PatternLayout(LOG_PATTERN);
		rfp = new RollingFileAppender(pl, logFile.getCanonicalPath(), true);
		rfp.setImmediateFlush(true);
		rfp.setBufferedIO(false);
		// Keeps up to 1000 rolled backups; the size at which the file rolls stays at the appender
		// default.
		rfp.setMaxBackupIndex(1000);
		logger = Logger.getLogger(SecurityLogger.class);
		logger.addAppender(rfp);
	}

	/**
	 * append:
	 * method appends the log string message to the log file.
	 *
	 */
	public synchronized void append(String logMessage) throws IOException {
		//Make sure log file is intact. It might get damaged by archive operation
		if (!logFile.exists()) {
			// The old appender is detached and closed first, so the logger never holds two
			// appenders writing each message twice.
			logger.removeAppender(rfp);
			rfp.close();
			initializeLogger();
		}
		// Logged at INFO, so a log4j level above INFO for this logger would drop the message.
		logger.info(logMessage);
		
	}
}
