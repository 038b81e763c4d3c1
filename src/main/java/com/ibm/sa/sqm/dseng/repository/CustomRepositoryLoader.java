/*
 * Finds every subdirectory of the CEM solution directory that holds a child folder named
 * "repository", and parses each file in that folder into a repository through RepositoryFactory,
 * using the given root namespace. It first gathers the candidate directories and then probes each
 * one for its repository folder, skipping any that lack it. Repositories that load successfully
 * are returned in scan order. An exception caught during the scan is logged and ends the scan, so
 * the caller gets only the repositories loaded before it.
 */
package com.ibm.sa.sqm.dseng.repository;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.sa.cem.common.util.CEMUtil;
import com.ibm.sa.sqm.dseng.FatalDSEngineException;
import com.ibm.sa.sqm.dseng.service.spi.repository.IRepository;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * for each cem solution look for a ${CEM_SOLUTION_DIR}/repository directory
 * containing repository definitions
 */
final class CustomRepositoryLoader {

    /**
     * Name of the child folder looked for inside each solution subdirectory; a subdirectory named
     * sol is probed as sol, then the separator, then repository.
     */
    private final static String RELATIVE_DIRECTORY = "repository";

    private static final CTLogger logger = LoggingManager.getLogger(CustomRepositoryLoader.class);

    private CustomRepositoryLoader() {
    }

    protected static List<IRepository> loadCustomRepositoryFiles(INamespace ns) {
        List<IRepository> result = new ArrayList<IRepository>();
        try {
            String config_path = CEMUtil.getCEMSolutionDirectory();
            File f = new File(config_path);
            List<String> names = new ArrayList<String>();
            // listFiles returns null when the path is not a directory or cannot be read, and that
            // case is treated as "no solution".
            File[] dirs = f.listFiles();
            StringBuffer path;
            if (dirs == null) {
                if (logger.isDebug4On()) {
                    logger.debug4("CustomRepositoryLoader:"
                        + " no CEM solution found");
                }
            } else {
                // Only directories are collected; plain files at the top level of the solution
                // directory are ignored.
                for (int x = 0; x < dirs.length; x++) {
                    /**
                     * Be carefull since ANY KIND of folder (i.e.
                     * "repositories") will be scanned for a repository directory
                     */
                    if (dirs[x].isDirectory()) {
                        if (logger.isDebug4On()) {
                            logger.debug4("CustomRepositoryLoader:"
                                + " found directory: "
                                + dirs[x].toString());
                        }
                        names.add(dirs[x].toString());
                    }
                }
                for (String name : names) {
                    path = new StringBuffer();
                    path.append(name);
                    path.append(File.separator);
                    path.append(RELATIVE_DIRECTORY);
                    String repositoryDir = path.toString();
                    File file = new File(repositoryDir);
                    // Only existence is checked here; if "repository" is a plain file, listFiles
                    // below returns null and the else branch logs it.
                    if (!file.exists()) {
                        if (logger.isDebug4On()) {
                            logger.debug4("CustomRepositorLoader:"
                                + " no repos directory:" + repositoryDir);
                        }
                        continue;
                    }
                    File[] files = file.listFiles();
                    if (files != null) {
                        IRepository tmpRep;
                        StringBuffer target;
                        File tmpFile;
                        String fullPath;
                        for (File tmp : files) {
                            target = new StringBuffer();
                            target.append(repositoryDir);
                            target.append(File.separatorChar);
                            target.append(tmp.getName());
                            fullPath = target.toString();
                            tmpFile = new File(target.toString());
                            // An entry that disappeared or cannot be read throws with its full
                            // path as the message, which stops the remaining files.
                            if (!(tmpFile.exists() && tmpFile.canRead())) {
                                throw new FatalDSEngineException(fullPath);
                            }
                            // Null properties make RepositoryFactory skip context initialisation,
                            // and the factory closes the stream in its own finally block.
                            tmpRep = RepositoryFactory.load(
                                new FileInputStream(tmpFile), null, ns);
                            if (tmpRep != null) {
                                if (logger.isDebug4On()) {
                                    logger.debug4("CustomRepositorLoader:"
                                        + " loaded custom repos for:" + fullPath);
                                }
                                result.add(tmpRep);
                            } else {
                                if (logger.isDebug4On()) {
                                    logger.debug4("CustomRepositorLoader:"
                                        + " no repository for:" + fullPath);
                                }
                            }
                        }
                    } else {
                        if (logger.isDebug4On()) {
                            logger.debug4("CustomRepositorLoader:"
                                + " no file under:" + repositoryDir);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Because the catch wraps the whole scan, a failure in one file skips every later file
            // and directory, and the partial list is still returned.
            logger.error(e);
        }
        return result;
    }

}
