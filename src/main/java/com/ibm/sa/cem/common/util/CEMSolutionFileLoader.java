package com.ibm.sa.cem.common.util;

import com.caldazo.config.url.URLSubstitutionParser;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses receive one foundFile call for each immediate subdirectory of the solution directory
 * that contains the requested relative file.
 */
public abstract class CEMSolutionFileLoader {
	protected CTLogger logger = LoggingManager.getLogger(getClass());

	/**
	 * Searches all subdirectories of the cem solution configuration directory for the specified relative file.
	 * For all found files, {@link #foundFile(String) foundFile()} is called.
	 * 
	 * @param relativePath relative path of file to search in each solution directory e.g. conf/adapters/configuration.xml
	 */
	public void findFiles(String relativePath) throws ParsingException {
		String configPath = URLSubstitutionParser.applySubstitutions(CEMUtil.getCEMSolutionDirectory(), null);

		if (logger.isDebug4On()) {
			logger.debug4("CEMPerSolutionConfigurationLoader:" + "Searching solution directory: " + configPath);
		}

		File solutionDirectory = new File(configPath);
		List<String> names = new ArrayList<String>();

		// listFiles returns null when the path is not a readable directory; that case only logs
		// and makes no callbacks.
		File[] dirs = solutionDirectory.listFiles();

		if (dirs != null) {
			for (int x = 0; x < dirs.length; x++) {
				if (dirs[x].isDirectory()) {
					if (logger.isDebug4On()) {
						logger.debug4("CEMPerSolutionConfigurationLoader:" + "Is a directory: " + dirs[x].toString());
					}
					// Stores the full path, so the callback path is solution directory,
					// subdirectory name and relativePath. Callback order follows listFiles order,
					// which is unspecified.
					names.add(dirs[x].toString());
				}
			}

			for (int index = 0; index < names.size(); index++) {
				StringBuffer path = new StringBuffer();
				path.append(names.get(index));
				path.append(File.separator);
				path.append(relativePath);
				String indexFile = path.toString();

				File file = new File(indexFile);
				if (file.exists()) {
					// A ParsingException thrown here stops the scan, so the remaining
					// subdirectories are not visited.
					foundFile(indexFile);
				}
			}
		}
		else {
			if (logger.isDebug4On()) {
				logger.debug4("CEMPerSolutionConfigurationLoader: no CEM adapter directory configured.");
			}
		}
	}

	public abstract void foundFile(String filePath) throws ParsingException;
}
