package com.caldazo.persist.spooler;

/**
 * The parameters of a {@link Spooler}.
 */
public class SpoolerParams {

	/** The session document (file path, URL or classpath resource; ${x} is replaced). */
	public String sessionFile;

	/** Create (or check) the table of each relation of the schema when the spooler is made. */
	public boolean createTables = false;

	/** A batch is handed to the writer once it holds more rows than this. */
	public int batchThreshold = 100;

	/** Milliseconds between timed flushes; 0 or less: no timed flush. */
	public long flushSleep = 0;

	/** The writer does not commit; commit() does. */
	public boolean forcedCommit = false;

	/** Milliseconds after which the writer's connection is replaced; 0: never. */
	public long refreshConnection = 0;

	/** Oracle batch size, used with -Dspooler.oracle.extension=true only; 0: not used. */
	public int jdbcExtensionBatchSize = 0;

	/** Attempts to reconnect after the connection failed, before the JVM exits. */
	public int recoveryAttempts = 3;

	/** Milliseconds to wait before each reconnection attempt. */
	public long recoverySleep = 5000;
}
