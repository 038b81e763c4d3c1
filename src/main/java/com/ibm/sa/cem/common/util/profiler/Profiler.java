package com.ibm.sa.cem.common.util.profiler;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.log.appender.ExtDailyRollingAppender;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.io.File;
import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * a simple profiler based on log4j allowing to track performance of independant execution units.
 */
public final class Profiler {
	private static CTLogger logger = LoggingManager.getLogger(Profiler.class);

	private static Logger profileLogger = null;

	/**
	 * Shared instance returned by get while profiling is inactive, so callers never receive null.
	 */
	private static Profiler DUMMY = new Profiler();

	public static String SEPARATOR = "|";

	private static int MAX_STRING_SIZE = 1024;

	// item being tracked
	private String item;

	// invocation arguments
	private Object[] args;

	// when time starts
	private long creation;

	private int invocation = 0;

	private static boolean profilerActive = false;

	private static volatile boolean initialized = false;

	/**
	 * dummy constructor
	 */
	private Profiler() {

	}

	/**
	 * Turns profiling on regardless of profiler.active; get does not initialise again.
	 */
	public static synchronized void forceUsage(){
		initialize(false);
		initialized = true;
	}
	
	/**
	 * Any exception is logged and swallowed, and profiling is turned off. Other settings assigned
	 * before the failure keep their new values.
	 */
	private static void initialize(boolean checkActive) {
		try {
			logger.debug1("Profiler initialize...");
			ConfigurationManager manager = ConfigurationManagerFactory.getInstance();
			URLPropertiesConfiguration config = (URLPropertiesConfiguration) manager.lookup("service/cem", "common");

			String appName = System.getProperty("application.name");
			String dir = config.getProperty("profiler.directory");
			if(checkActive){
				profilerActive = Boolean.valueOf(config.getProperty("profiler.active", "false"));
			}
			else {
				profilerActive = true;
			}
			
			String size = config.getProperty("profiler.logsize", "10000KB");
			SEPARATOR = config.getProperty("profiler.separator", "|");
			MAX_STRING_SIZE = Integer.parseInt(config.getProperty("profiler.arg.string.max.size", "1024"));

			// Guarantees a separator before the application name, e.g. "/var/prof" becomes
			// "/var/prof/app".
			if (!dir.endsWith(File.separator)) {
				dir += File.separatorChar;
			}

			dir += appName;

			File test = new File(dir);
			if (!test.exists()) {
				test.mkdirs();
			}

			profileLogger = Logger.getLogger(appName + "-profiler");
			if (profilerActive) {
				profileLogger.setLevel(Level.DEBUG);
			}

			PatternLayout layout = new PatternLayout();
			// Writes the bare message only, so each flush is exactly one line of
			// separator-delimited fields.
			layout.setConversionPattern("%m%n");

			// Rolls over every hour and also caps file size at profiler.logsize (default 10000KB).
			ExtDailyRollingAppender app = new ExtDailyRollingAppender(layout, dir + File.separator + appName + "-profiler.txt", "'.'yyyy-MM-dd-HH");
			app.setMaxFileSize(size);

			profileLogger.removeAllAppenders();
			profileLogger.addAppender(app);

			if (logger.isDebug4On()) {
				logger.debug4("Profiler: app name  :" + appName);
				logger.debug4("Profiler: dir       :" + dir);
				logger.debug4("Profiler: active    :" + profilerActive);
				logger.debug4("Profiler: size      :" + size);
				logger.debug4("Profiler: separator :" + SEPARATOR);
				logger.debug4("Profiler: max string:" + MAX_STRING_SIZE);
			}
		}
		catch (Exception e) {
			profilerActive = false;
			logger.error(e);
		}
	}

	private Profiler(String item, Object... options) {
		// we start right now
		creation = System.currentTimeMillis();
		args = options;
		this.item = item;
	}

	/**
	 * factory creating a profiler object to track a particular item, or a shared dummy instance when profiling
	 * is inactive. this item can be a method execution of more complex actions accross methods.
	 */
	public static Profiler get(String item, Object... options) {
		// Configuration is read once, on the first call; later changes to profiler.active are not
		// picked up.
		if (!initialized) {
			synchronized (Profiler.class) {
				if (!initialized) {
					initialize(true);
					initialized = true;
				}
			}
		}

		if (profilerActive) {
			return new Profiler(item, options);
		}

		return DUMMY;
	}

	/**
	 * Timing covers the span since construction or the previous flush, so repeated flushes measure
	 * consecutive intervals.
	 */
	public void flush(Object... objects) {
		if (profilerActive) {
			StringBuffer buffer = new StringBuffer();

			// log current time for programmers
			buffer.append(new Date());
			buffer.append(SEPARATOR);

			// log tracked item identifier
			buffer.append("id");
			buffer.append(SEPARATOR);
			buffer.append(item);
			buffer.append(SEPARATOR);

			// log execution time
			buffer.append("executionTime");
			buffer.append(SEPARATOR);
			buffer.append(System.currentTimeMillis() - creation);

			// add memory informations
			Runtime rt = Runtime.getRuntime();

			buffer.append(SEPARATOR);
			buffer.append("freeMemory");
			buffer.append(SEPARATOR);
			buffer.append(rt.freeMemory());

			buffer.append(SEPARATOR);
			buffer.append("totalMemory");
			buffer.append(SEPARATOR);
			buffer.append(rt.totalMemory());

			buffer.append(SEPARATOR);
			buffer.append("maxMemory");
			buffer.append(SEPARATOR);
			buffer.append(rt.maxMemory());
			
			// Shows the number of earlier flushes on this instance; it is omitted on the first
			// flush.
			if(invocation>0){
				buffer.append(SEPARATOR);
				buffer.append("invocation=");
				buffer.append(SEPARATOR);
				buffer.append(invocation);
			}

			// increase invocation
			invocation++;
			
			// log args
			if (args != null && args.length > 0) {
				buffer.append(SEPARATOR);
				buffer.append("[args]");

				for (int i = 0; i < args.length; i++) {
					buffer.append(SEPARATOR);
					buffer.append(format(args[i]));
				}
			}

			if (objects != null && objects.length > 0) {
				buffer.append(SEPARATOR);
				buffer.append("[results]");
				for (int i = 0; i < objects.length; i++) {
					buffer.append(SEPARATOR);
					buffer.append(format(objects[i]));
				}
			}

			// log everything
			// reset item start time for next invocation
			creation = System.currentTimeMillis();
			profileLogger.debug(buffer.toString());
		}
	}

	/**
	 * Newlines become spaces to keep each record on one line. Only Strings are truncated to
	 * MAX_STRING_SIZE; null yields null, which the buffer appends as "null".
	 */
	private String format(Object value) {
		if (value != null) {
			if (value instanceof String) {
				String tmp = ((String) value).replace('\n', ' ');
				if (tmp.length() > MAX_STRING_SIZE) {
					return tmp.substring(0, MAX_STRING_SIZE);
				}
				return tmp;
			}
			else {
				String tmp = value.toString();
				return tmp.replace('\n', ' ');
			}
		}

		return null;
	}
}
