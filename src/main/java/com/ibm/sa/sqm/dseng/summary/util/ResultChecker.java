/*
 * Records timing, memory, arguments and results of named operations as separator-delimited lines
 * in a dedicated log4j log, and checks that summarised and non-summarised query results hold the
 * same rows. get reads configuration once, guarded by a volatile flag, and then hands out either a
 * fresh per-operation instance or one shared inert instance when inactive; forceUsage activates
 * output whatever the configuration says. Each flush variant writes a record and restarts the
 * elapsed-time origin, so repeated flushes on one instance measure successive intervals.
 * assertResultsEqual and writeAggregatedResults also write CSV files into the configured directory
 * through writeResultsToFile, and only for result sets in a fixed list that also have a repository
 * dataset.
 */
package com.ibm.sa.sqm.dseng.summary.util;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.log.appender.ExtDailyRollingAppender;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.sa.sqm.dseng.repository.LoadException;
import com.ibm.sa.sqm.dseng.service.spi.query.QueryParameters;
import com.ibm.sa.sqm.dseng.service.spi.repository.IRepository;
import com.ibm.sa.sqm.dseng.service.spi.transfer.IProperty;
import com.ibm.sa.sqm.dseng.service.transfer.DataSet;
import com.ibm.sa.sqm.dseng.service.transfer.ServiceData;
import com.ibm.sa.sqm.dseng.service.transfer.ValueObject;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public final class ResultChecker {

	/**
	 * Diagnostics about the checker itself go here; the records themselves go to
	 * resultCheckerLogger.
	 */
	private static CTLogger logger = LoggingManager
			.getLogger(ResultChecker.class);

	/**
	 * Shared by all callers, so writeResultsToFile clones it before formatting, because
	 * SimpleDateFormat keeps mutable state.
	 */
	private static SimpleDateFormat dateFormatter = new SimpleDateFormat(
			"yyyyMMddHHmm");

	/**
	 * Parameter names left out of generated file names; the start and end times are already
	 * written in their own name segments.
	 */
	private static final List<String> unwrittenParameters = Arrays
			.asList(new String[] { "Service.id", "serviceResources", 
					"FACT_TABLE", "cmd_IsCaseSensitive",
					"cmd_EndTime", "cmd_StartTime",
					"CustomerGroup.ids", "cmd_Limit", 
					"cmd_Locale", "PERIOD",
					"__REQUEST_ID", "cmd_ResultSetName",
					"cmd_AggregationLength", "cmd_AggregationPeriod",
					"Metric.Id", "Scope", 
					"cmd_TimeFullySpecified", "Dataset.id", "locale"});
	
	/**
	 * Result set names that are compared or written as aggregated files; any other name is only
	 * logged.
	 */
	private static final List<String> pre412Queries  = Arrays
			.asList(new String[] {
					"CustomerFailures",
					"FailureCauses",
					"FailureDevice",
					"FailureHistory",
					"FailureLocation",
					"FailureMetrics",
					"GroupFailures",
					"SuccessMetrics",
					"Metrics",
					"Devices.Summary",
					"Manufacturer.Summary",
					});

	/**
	 * Assigned during initialize; log writes every record through it.
	 */
	private static Logger resultCheckerLogger = null;

	/**
	 * Returned by get while inactive, so callers can call flush methods without checking for null.
	 */
	private static ResultChecker DUMMY = new ResultChecker();

	private static String SEPARATOR = "|";

	/**
	 * Character limit applied by format to String arguments and results; replaced from
	 * configuration.
	 */
	private static int MAX_STRING_SIZE = 1024;

	/**
	 * Configured base directory with a trailing separator and the application name appended;
	 * record files and CSV files are both placed under it.
	 */
	private static String dir;

	/**
	 * Identifier written after "id" in every record.
	 */
	private String item;

	private Object[] args;

	/**
	 * Start of the interval reported as executionTime; reset after each flush.
	 */
	private long creation;

	/**
	 * Number of records already written by this instance; the first record omits it.
	 */
	private int invocation = 0;

	private static boolean resultcheckerActive = false;

	private static volatile boolean initialized = false;

	/**
	 * private constructor for factory
	 */
	private ResultChecker() {
		super();
	}

	/**
	 * Calls initialize with false so the active flag is forced true, then sets initialized so a
	 * later get does not reread the flag from configuration.
	 */
	public static synchronized void forceUsage() {
		// Activates regardless of configuration; get does not initialise again.
		initialize(false);
		initialized = true;
	}

	/**
	 * Any exception is logged and swallowed and leaves the checker inactive; other settings
	 * assigned before the failure stay in effect, later ones keep their previous values.
	 */
	private static void initialize(boolean checkActive) {
		try {

			logger.debug1("ResultChecker initialize...");
			ConfigurationManager manager = ConfigurationManagerFactory
					.getInstance();

			URLPropertiesConfiguration config = (URLPropertiesConfiguration) manager
					.lookup("service/cem", "common");

			String appName = System.getProperty("application.name");

			dir = config.getProperty("resultchecker.directory");

			if (checkActive) {
				// Only the configured value decides activation here; a missing property means
				// inactive.
				resultcheckerActive = Boolean.valueOf(config.getProperty(
						"resultchecker.active", "false"));
			} else {
				resultcheckerActive = true;
			}

			String size = config.getProperty("resultchecker.logsize", "10000KB");

			SEPARATOR = config.getProperty("resultchecker.separator", "|");

			MAX_STRING_SIZE = Integer.parseInt(config.getProperty(
					"resultchecker.arg.string.max.size", "1024"));

			// Guarantees one separator before the application name, e.g. "/data/rc" and
			// application "app" give "/data/rc/app".
			if (!dir.endsWith(File.separator)) {
				dir += File.separatorChar;
			}
			dir += appName;

			File test = new File(dir);

			if (!test.exists()) {
				test.mkdirs();
			}

			// The logger name depends on the application name, so each application writes to its
			// own logger.
			resultCheckerLogger = Logger.getLogger(appName + "-resultchecker");
			if (resultcheckerActive) {
				resultCheckerLogger.setLevel(Level.DEBUG);
			}

			// The pattern holds only the message and a newline, because log already prefixes each
			// message with the date.
			PatternLayout layout = new PatternLayout();
			layout.setConversionPattern("%m%n");

			// Records go to <dir>/<appName>-resultchecker.txt, with a rollover date pattern down
			// to the hour.
			ExtDailyRollingAppender app = new ExtDailyRollingAppender(layout, dir
					+ File.separator + appName + "-resultchecker.txt",
					"'.'yyyy-MM-dd-HH");
			app.setMaxFileSize(size);

			// Clearing existing appenders stops a repeated initialize from attaching a second
			// appender and duplicating every line.
			resultCheckerLogger.removeAllAppenders();
			resultCheckerLogger.addAppender(app);

			if (logger.isDebug4On()) {
				logger.debug4("ResultChecker: app name  :" + appName);
				logger.debug4("ResultChecker: dir       :" + dir);
				logger.debug4("ResultChecker: active    :" + resultcheckerActive);
				logger.debug4("ResultChecker: size      :" + size);
				logger.debug4("ResultChecker: separator :" + SEPARATOR);
				logger
						.debug4("ResultChecker: max string:" + MAX_STRING_SIZE);
			}

		} catch (Exception e) {
			resultcheckerActive = false;
			logger.error(e);
		}
	}

	/**
	 * Holds the label and arguments repeated in every record and starts the first timing interval.
	 */
	private ResultChecker(String item, Object... options) {
		super();

		this.creation = System.currentTimeMillis();
		this.args = options;
		this.item = item;

	}

	/**
	 * Double-checked locking: the volatile flag lets calls after the first skip the lock, and the
	 * second check stops two threads from both initialising.
	 */
	public static ResultChecker get(String item, Object... options) {

		if (!initialized) {
			synchronized (ResultChecker.class) {
				if (!initialized) {
					initialize(true);
					initialized = true;
				}
			}
		}

		if (resultcheckerActive) {
			return new ResultChecker(item, options);
		} else {
			return DUMMY;
		}

	}

	/**
	 * Record layout with separator "|":
	 * date|id|item|executionTime|ms|freeMemory|n|totalMemory|n|maxMemory|n, then invocation,
	 * "[args]" and "[results]" sections when present.
	 */
	public void flush(Object... objects) {
		if (resultcheckerActive) {
			StringBuffer buffer = new StringBuffer();

			buffer.append(new Date());
			buffer.append(SEPARATOR).append("id");
			buffer.append(SEPARATOR).append(this.item);
			buffer.append(SEPARATOR).append("executionTime");
			buffer.append(SEPARATOR).append((System.currentTimeMillis() - creation));

			Runtime rt = Runtime.getRuntime();

			buffer.append(SEPARATOR).append("freeMemory");
			buffer.append(SEPARATOR).append(rt.freeMemory());
			buffer.append(SEPARATOR).append("totalMemory");
			buffer.append(SEPARATOR).append(rt.totalMemory());
			buffer.append(SEPARATOR).append("maxMemory");
			buffer.append(SEPARATOR).append(rt.maxMemory());

			// The first record from an instance has no invocation field; the second shows 1, the
			// third 2.
			if (invocation > 0) {
				buffer.append(SEPARATOR).append("invocation=");
				buffer.append(SEPARATOR).append(invocation);
			}

			invocation++;

			if (args != null && args.length > 0) {
				buffer.append(SEPARATOR).append("[args]");
				for (int i = 0; i < args.length; i++) {
					buffer.append(SEPARATOR).append(format(args[i]));
				}
			}

			if (objects != null && objects.length > 0) {
				buffer.append(SEPARATOR).append("[results]");
				for (int i = 0; i < objects.length; i++) {
					buffer.append(SEPARATOR).append(format(objects[i]));
				}
			}

			// Resetting here makes the next record measure only the time since this one.
			this.creation = System.currentTimeMillis();

			log(buffer.toString());
		}
	}

	/**
	 * Newlines become spaces so each value stays on one line; only Strings are cut, e.g. with a
	 * limit of 1024 a 2000-character string keeps its first 1024 characters. A null value returns
	 * null, which the buffer appends as "null".
	 */
	private String format(Object value) {
		if (value != null) {
			if (value instanceof String) {
				String tmp = ((String) value).replace('\n', ' ');
				if (tmp.length() > MAX_STRING_SIZE) {
					return tmp.substring(0, MAX_STRING_SIZE);
				} else {
					return tmp;
				}
			} else {
				String tmp = value.toString();
				return tmp.replace('\n', ' ');
			}
		}
		return null;
	}

	/**
	 * The line written is resultText as given; the call still advances the invocation count and
	 * restarts the timing interval.
	 */
	public void flushResults(String resultText) {
		if (resultcheckerActive) {
			StringBuffer buffer = new StringBuffer();

			buffer.append(new Date());
			buffer.append(SEPARATOR).append("id");
			buffer.append(SEPARATOR).append(this.item);
			buffer.append(SEPARATOR).append("executionTime");
			buffer.append(SEPARATOR).append((System.currentTimeMillis() - creation));

			if (invocation > 0) {
				buffer.append(SEPARATOR).append("invocation=");
				buffer.append(SEPARATOR).append(invocation);
			}

			invocation++;

			if (args != null && args.length > 0) {
				buffer.append(SEPARATOR).append("[args]");
				for (int i = 0; i < args.length; i++) {
					buffer.append(SEPARATOR).append(format(args[i]));
				}
			}

			this.creation = System.currentTimeMillis();

			log(resultText);
		}
	}

	/**
	 * Writes the header, "[results]" and a newline, then each result's toString on its own line.
	 */
	public void flushResults(List results) {
		if (resultcheckerActive) {
			StringBuffer buffer = new StringBuffer();

			buffer.append(new Date());
			buffer.append(SEPARATOR).append("id");
			buffer.append(SEPARATOR).append(this.item);
			buffer.append(SEPARATOR).append("executionTime");
			buffer.append(SEPARATOR).append((System.currentTimeMillis() - creation));

			if (invocation > 0) {
				buffer.append(SEPARATOR).append("invocation=");
				buffer.append(SEPARATOR).append(invocation);
			}

			invocation++;

			if (args != null && args.length > 0) {
				buffer.append(SEPARATOR).append("[args]");
				for (int i = 0; i < args.length; i++) {
					buffer.append(SEPARATOR).append(format(args[i]));
				}
			}

			String resultText = resultsToString(results);

			this.creation = System.currentTimeMillis();

			log(buffer.append(SEPARATOR).append("[results]\n").append(resultText).toString());
		}
	}

	private String resultsToString(List results) {
		StringBuilder sb = new StringBuilder();

		for (Iterator it = results.iterator(); it.hasNext();) {
			sb.append((it.next()).toString());
			sb.append("\n");
		}

		return sb.toString();
	}

	/**
	 * Every message is written at debug level, prefixed with the current date.
	 */
	private void log(String message) {
		resultCheckerLogger.debug(new Date() + " : " + message);
	}

	/**
	 * Compares the two lists as multisets using equals, ignoring order. For example, [x, x]
	 * against [x, y]: the first x takes the x from the second list, the second x finds only y
	 * left, so the check fails. On a mismatch both lists are logged and a LoadException is thrown.
	 */
	public void assertResultsEqual(List summarizedResults,
			List nonsummarizedResults, QueryParameters execParams,
			IRepository repository) throws LoadException {
		
		if (!resultcheckerActive) {
			return;
		}

		// These placeholders appear in the failure log if writing either file fails.
		String summedFile = "ERROR_WRITING_FILE_CHECK_LOGS";
		String nonsummedFile = "ERROR_WRITING_FILE_CHECK_LOGS";

		String resultSet = execParams.getResultSetName();
		// If there isn't a dataset for this query, we just return
		if (repository.getDataset(resultSet) == null) {
			log("Not doing comparison for non-DataSet query: " + resultSet);
			return;
		}

		// Determine if we are interested in checking this result set 
		if (!pre412Queries.contains(resultSet)) {

			log("Not doing comparison for post 4.1.2 query: " + resultSet);
			log("Results are: " + ResultChecker.dumpResults(summarizedResults));
			return;

		}

		// Write the results to the files
		try {
			// Files are written before comparing, so their paths can be logged if the comparison
			// fails.
			summedFile = writeResultsToFile(summarizedResults, execParams,
					repository, "summarised");
			nonsummedFile = writeResultsToFile(nonsummarizedResults,
					execParams, repository,
					"nonsummarised");
		} catch (IOException e) {
			logger.error(e);
		}

		// Now let's check for equality
		boolean match = true;
		// Unequal sizes fail at once, without matching any elements.
		if (summarizedResults.size() == nonsummarizedResults.size()) {
			List matchedFromB = new ArrayList();
			// Iterate through all of the objects from resultlist 1
			for (Iterator itA = summarizedResults.iterator(); itA.hasNext();) {
				// Get the object from resultA
				Object resultA = itA.next();
				// Get all items in resultB which haven't yet been found
				List unmatchedFromB = new ArrayList(nonsummarizedResults);
				// The list of unmatched candidates is rebuilt for each element; remove takes out
				// one equal element per earlier match, so duplicates are counted.
				for (Iterator itM = matchedFromB.iterator(); itM.hasNext();) {
					unmatchedFromB.remove(itM.next());
				}

				boolean foundMatchInB = false;
				for (Iterator itB = unmatchedFromB.iterator(); itB.hasNext();) {
					// Get the object from resultB
					Object resultB = itB.next();
					if (resultA.equals(resultB)) {
						// We've found a match for this object.
						matchedFromB.add(resultB);
						foundMatchInB = true;
						break;
					}
				}
				if (!foundMatchInB) {
					log("No match found in other results for result: "
							+ dumpResult(resultA));
					match = false;
					// Stops at the first unmatched element; later elements are not checked.
					break;
				}
			}
		} else {
			log("Results are of different size: " + summarizedResults.size()
					+ "!=" + nonsummarizedResults.size());
			match = false;
		}

		// At the end, if they differ, throw a LoadException
		if (!match) {
			log("Test against Pre4.1.2 queries failed for query: "
					+ resultSet + " on " + execParams.getFactTable());
			log("Summarised Results in file: " + summedFile);
			log("Non-summarised Results in file: " + nonsummedFile);
			log(dumpResults(summarizedResults));
			log(dumpResults(nonsummarizedResults));
			
			throw new LoadException("Test against Pre4.1.2 queries failed");
		}
		// Otherwise we log a message
		else {
			log("Test against Pre4.1.2 queries passed for query: "
					+ resultSet + " on " + execParams.getFactTable());
		}

	}

	/**
	 * Writes the aggregated results to a CSV file only when active and when the result set has a
	 * dataset and is listed in pre412Queries; write errors are only logged.
	 */
	public void writeAggregatedResults(List aggregatedResults, QueryParameters execParams,
			IRepository repository)	throws LoadException {
		
		if (!resultcheckerActive) {
			return;
		}

		String aggFile = "ERROR_WRITING_FILE_CHECK_LOGS";

		String resultSet = execParams.getResultSetName();
		// The service name is read before the dataset check, so it is needed even when no file is
		// written.
		String service = execParams.getService().getName();
		
		// If there isn't a dataset for this query, we just return
		if (repository.getDataset(resultSet) == null) {
			log("Not writing aggregated results for non-DataSet query: " + resultSet + " over service: " + service);
			return;
		}

		// Determine if we are interested in this result set 
		if (!pre412Queries.contains(resultSet)) {

			log("Not writing aggregated results for post 4.1.2 query: " + resultSet);
			log("Results are: " + ResultChecker.dumpResults(aggregatedResults));
			return;

		}

		// Write the results to the files
		try {
			aggFile = writeResultsToFile(aggregatedResults, execParams,
					repository, "aggregated");
			
			log("Aggregated results for query " +  resultSet + " over service: " + service + " written to file: " + aggFile);
			
		} catch (IOException e) {
			logger.error(e);
		}

	
	}

	
	
	/* 
	 * Write the results to a file - overwriting whatever is there.
	 * The file will be named <query-name>.<service-name>.<start-time>.<end-time>.<params>.<suffix>,
	 * where suffix = "nonsummarised", "summarised" or "aggregated"
	 */
	public static String writeResultsToFile(List results,
			QueryParameters execParams, IRepository repository, String suffix)
			throws IOException {
		// File name is <query-name>.<service-name>.<start-time>.<end-time>.<params>.<xxx>summarised,
		String filename = execParams.getResultSetName() + ".";
		filename += execParams.getService().getName() + ".";
		// The clone keeps concurrent calls from sharing formatter state.
		SimpleDateFormat formatter = (SimpleDateFormat) dateFormatter.clone();
		filename += formatter.format(execParams.get("cmd_StartTime"))
				+ ".";
		filename += formatter.format(execParams.get("cmd_EndTime"))
				+ ".";

		// Sorting fixes the order of parameter segments, so the same parameters always give the
		// same file name.
		List<String> sortedParamNames = new ArrayList(execParams.getMap()
				.keySet());
		Collections.sort(sortedParamNames);
		for (String paramName : sortedParamNames) {
			if (!unwrittenParameters.contains(paramName)) {
				filename += paramToString(paramName, execParams.get(paramName))
						+ ".";
			}
		}

		// Example: suffix "summarised" gives "summarised.csv" (14 characters), so the name before
		// it is cut to at most 241 characters and the file name itself stays within 255; the
		// directory is prefixed afterwards.
		String fullSuffix = suffix + ".csv";

		// Truncate to 255 characters
		filename = filename.substring(0, Math.min(255 - fullSuffix.length(),
				filename.length()));
		// Append the <xxx>summarised suffix
		filename += fullSuffix;

		// Finally, we put the directory and replace spaces with underscores
		filename = ResultChecker.dir + File.separator + filename;
		// Spaces are replaced across the whole path, including the directory part.
		filename = filename.replace(' ', '_');

		// FileWriter truncates any existing file of the same name.
		BufferedWriter bw = new BufferedWriter(new FileWriter(filename));

		// The finally block closes the writer even when conversion or writing throws.
		try {
			bw.write(ResultChecker.resultsToCSV(results, execParams
					.getResultSetName(), repository));
		} finally {
			bw.close();
		}

		return filename;
	}

	/**
	 * Gives "name=value", one segment of the file name.
	 */
	private static String paramToString(String paramName, Object object) {
		return paramName + "=" + object.toString();
	}

	/**
	 * Results are converted into a ServiceData, and the first data set supplies the rows. Each
	 * object becomes one line of its properties sorted by name, e.g. "a=1, b=2".
	 */
	private static String resultsToCSV(List results, String resultSetName,
			IRepository repository) {
		ServiceData svcData = ResultChecker.convertToServiceData(results,
				resultSetName, repository);
		List dataSets = svcData.getDataSets();
		DataSet dataSet = (DataSet) dataSets.get(0);

		StringBuilder sb = new StringBuilder();
		for (Iterator it = dataSet.getObjects().iterator(); it.hasNext();) {
			ValueObject valObj = (ValueObject) it.next();

			List<String> sortedPropNames = new ArrayList<String>();

			for (Iterator itp = valObj.getProperties().getProperties()
					.iterator(); itp.hasNext();) {
				IProperty prop = (IProperty) itp.next();
				sortedPropNames.add(prop.getName());
			}
			Collections.sort(sortedPropNames);
			for (int i = 0; i < sortedPropNames.size(); i++) {
				String propName = sortedPropNames.get(i);
				sb.append(propName + "=");
				sb.append(valObj.getProperty(propName));
				if (i < sortedPropNames.size() - 1) {
					sb.append(", ");
				}
			}
			sb.append("\n");

		}
		return sb.toString();
	}

	/**
	 * One result per line, each rendered by dumpResult.
	 */
	private static String dumpResults(List results) {
		StringBuilder sb = new StringBuilder();

		for (Iterator it = results.iterator(); it.hasNext();) {
			sb.append(dumpResult(it.next()));
			sb.append("\n");
		}

		return sb.toString();
	}

	// TODO: we just call toString for the given result. I wonder if we need a
	// more
	// intelligent dump (all properties?)
	private static String dumpResult(Object result) {
		StringBuilder sb = new StringBuilder();

		sb.append(result.toString());

		return sb.toString();
	}

	/**
	 * Any exception while building the data set is logged, and the ServiceData is returned as far
	 * as it was filled.
	 */
	private static ServiceData convertToServiceData(List resultSet,
			String resultSetName, IRepository repository) {
		String resultName = resultSetName;
		ServiceData data = new ServiceData(resultName);
		try {
			DataSet dataSet = new DataSet(resultSetName);
			ResultChecker.addToDataset(resultSet, dataSet);
			data.addDataSet(dataSet, repository);
		} catch (Exception e) {
			logger.error(e);
		}
		return data;
	}

	/**
	 * Adds the objects to the data set in the collection's iteration order.
	 */
	private static void addToDataset(Collection objects, DataSet data) {
		Iterator iter = objects.iterator();
		while (iter.hasNext()) {
			Object element = iter.next();
			data.addObject(element);
		}
	}

}
