/*
 * Runs a query with retries, retrying only when the driver's SQL error code is in a fixed set of
 * intermittent codes, and pausing between attempts. Both overloads share one loop: one takes a
 * Statement and SQL text, the other a CallableStatement.
 */
package com.ibm.sa.cem.common.db;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

public class IntermittentErrorHandler {
	
	private static CTLogger logger =  LoggingManager.getLogger(IntermittentErrorHandler.class);
	
	/**
	 * Counts total attempts: a query that fails intermittently every time gets six attempts and
	 * five 10 s pauses, about 50 s, before the last error is rethrown.
	 */
	private static final int NUM_DB_RETRIES = 6;
	// settable by the tests, which cannot wait 10 s a try
	static int DB_RETRY_DELAY = 1000 * 10;
	private static Integer[] codes = new Integer[] { 1410, 8103 };
	private static List<Integer> intermittentCodes = Arrays.asList(codes);
	
	public static boolean isIntermittent(int errorCode) {
		return intermittentCodes.contains(errorCode);
	}
	
	public static ResultSet executeQuery(Statement statement, String sql) throws SQLException {
		int retries = NUM_DB_RETRIES;
		while(retries > 0) {
			retries--;
			try {
				return statement.executeQuery(sql);
			}
			catch(SQLException sqe) {
				// message 2: query failed
				logger.warn(2, new Object[]{sql});
				
				if (retries == 0) {
					// message 1: maximum number of retries exceeded
					logger.warn(1, new Object[]{NUM_DB_RETRIES});
					throw sqe;			
				}
				if (!isIntermittent(sqe.getErrorCode())) {
					throw sqe;
				}
				else {
					try {
						// On interrupt the flag is restored and the query error, not the
						// interruption, is thrown.
						Thread.sleep(DB_RETRY_DELAY);
					} catch (InterruptedException e) { Thread.currentThread().interrupt(); throw sqe; }
				}
					
			}
		}
		// The retries == 0 branch always returns or throws first, so this line only gives the
		// method an exit after the loop.
		throw new IllegalStateException(logger.error(1, new Object[]{NUM_DB_RETRIES}));
	}
	
	public static ResultSet executeQuery(CallableStatement statement) throws SQLException {
		int retries = NUM_DB_RETRIES;
		while(retries > 0) {
			retries--;
			try {
				return statement.executeQuery();
			}
			catch(SQLException sqe) {
				// Unlike the Statement overload, only intermittent failures are logged here.
				if (isIntermittent(sqe.getErrorCode())) {
					logger.warn(2, new Object[]{statement.toString()});
					
				}
				
				if (retries == 0) {
					logger.warn(1, new Object[]{NUM_DB_RETRIES});
					throw sqe;			
				}
				if (!isIntermittent(sqe.getErrorCode())) {
					throw sqe;
				}
				else {
					try {
						Thread.sleep(DB_RETRY_DELAY);
					} catch (InterruptedException e) { Thread.currentThread().interrupt(); throw sqe; }
				}
					
			}
		}
		throw new IllegalStateException(logger.error(1, new Object[]{NUM_DB_RETRIES}));
	}


}
