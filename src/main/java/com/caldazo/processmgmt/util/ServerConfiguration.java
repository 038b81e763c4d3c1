package com.caldazo.processmgmt.util;

import com.caldazo.config.ConfigurationException;
import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Holds Servers common configuration.
 */
public class ServerConfiguration {
  /** Unique instance of this class. */
  private static ServerConfiguration instance = null;

  /* Name of the configuration */
  private final static String NAME = "server";
  /* Type of the configuration */
  private final static String TYPE = "processes";

  /* The framework ID, used to inform the process it must be an active child */
  private final String fmkId;
  /* The maximum amount of time to wait for the process to launch, in milliseconds */
  private final long fmkMaxWait;
  /* The framework server port */
  private final int fmkServerPort;
  /* The framework server host */
  private final String fmkServerHost;
  /* Monitored processes maximum halt timeout, in milliseconds */
  private final long haltTimeout;
  /* The directory name for PID files */
  private final String pidDirName;
  /* The PID file suffix */
  private final String pidFileSuffix;
  /* Restart limit for monitored processes */
  private final int restartLimit;
  /* Restart timeout for monitored processes */
  private final long restartTimeout;
  /* The rmi registry port */
  private final int serverPort;
  /* Monitored processes maximum timeout for clean stop, in milliseconds */
  private final long stopTimeout;
  /* The environment for monitored processes */
  private final String[] envp;
  /* The script that sends system signals to processes */
  private final String signalCommand;
  /* The signals that can be sent to processes */
  private final String[] supportedSignals;
  /* The message digest key used for stopping a monitored process */
  private final byte[] monitorKey;
  /* The message digest key used for stopping a process manager */
  private final byte[] managerKey;
  /* The period between each automatic search of lost child processes */
  private final long autostartPeriod;

  /**
   * Reads server configuration for processes.
   * 
   * @throws ConfigurationException If the configuration file couldn't be loaded
   * @throws CTException If an unexpected exception occurred
   */
  private ServerConfiguration() throws ConfigurationException, CTException {
    ConfigurationManager manager = ConfigurationManagerFactory.getInstance();
    Properties props =
        ((URLPropertiesConfiguration) manager.lookup(TYPE, NAME)).getProperties();

    // Get configuration for processes and ftmgr
    fmkId = '~' + ConfigurationUtil.getString("sapmgr.framework.key", props);
    fmkServerPort = ConfigurationUtil.getInt("sapmgr.server.port", props);
    fmkServerHost = ConfigurationUtil.getString("sapmgr.server.host", props);
    fmkMaxWait = ConfigurationUtil.getLong("sapmgr.wait.max", props);

    // Get environment for monitored processes
    Map<String, String> env = new HashMap<String, String>(System.getenv());
    if (env.get("HOME") == null) {
      env.put("HOME", System.getProperty("user.home", ""));
    }
    if (env.get("TMP") == null) {
      env.put("TMP", System.getProperty("java.io.tmpdir", ""));
    }
    if (env.get("TEMP") == null) {
      env.put("TEMP", System.getProperty("java.io.tmpdir", ""));
    }
    env.put("SAPCHILD", "TRUE");

    String[] tempEnvp = ConfigurationUtil.getStringArray("sapmon.envp", props);
    if (tempEnvp != null) {
      for (int i = 0; i < tempEnvp.length; i++) {
        int ndx = tempEnvp[i].indexOf("=");
        if (ndx < 0) {
          env.put(tempEnvp[i], "");
        } else if (ndx == tempEnvp[i].length() - 1) {
          env.put(tempEnvp[i].substring(0, ndx), "");
        } else {
          env.put(tempEnvp[i].substring(0, ndx), tempEnvp[i].substring(ndx + 1));
        }
      }
    }
    envp = new String[env.size()];
    int ndx = 0;
    for (Map.Entry<String, String> entry : env.entrySet()) {
      envp[ndx++] = entry.getKey() + "=" + entry.getValue();
    }

    // Get configuration for processes
    serverPort = ConfigurationUtil.getInt("sapmon.server.port", props);
    signalCommand = ConfigurationUtil.getString("sapmon.signal.cmd", "", props);
    supportedSignals = ConfigurationUtil.getStringArray("sapmon.signal.list", "", props);
    haltTimeout = ConfigurationUtil.getLong("sapmon.halt.timeout", props);
    stopTimeout = ConfigurationUtil.getLong("sapmon.stop.timeout", props);
    pidFileSuffix = ConfigurationUtil.getString("sapmon.pidfile.suffix", props);
    pidDirName = ConfigurationUtil.getString("sapmon.pidfile.dir", props);
    if (pidDirName != null) {
      new File(pidDirName).mkdir();
    }
    restartLimit = ConfigurationUtil.getInt("sapmon.restart.limit", props);
    restartTimeout = ConfigurationUtil.getInt("sapmon.restart.timeout", props);
    managerKey = ConfigurationUtil.getString("sapmgr.key", props).getBytes();
    monitorKey = ConfigurationUtil.getString("sapmon.key", props).getBytes();
    autostartPeriod = ConfigurationUtil.getInt("sapmgr.autostart.period", props);
  }

  /**
   * Returns the singleton of this class. If it doesn't exist yet an instance of this class is
   * created.
   * 
   * @return The singleton of this class
   * @throws ConfigurationException If the configuration file couldn't be loaded
   * @throws CTException If an unexpected exception occurred
   */
  public static ServerConfiguration getServerConfiguration() throws ConfigurationException, CTException {
    if (instance == null) {
      instance = new ServerConfiguration();
    }
    return instance;
  }

  /**
   * Returns the ID of this Framework.
   * 
   * @return The Framework ID
   */
  public String getFrameworkId() {
    return fmkId;
  }

  /**
   * Returns the maximum amount of time to wait for a process to be launched.
   * 
   * @return The maximum wait, in milliseconds
   */
  public long getFmkMaxWait() {
    return fmkMaxWait;
  }

  /**
   * Returns the framework server's port.
   * 
   * @return The framework server's port
   */
  public int getFmkServerPort() {
    return fmkServerPort;
  }

  /**
   * Returns the framework server's host.
   * 
   * @return The framework server's host
   */
  public String getFmkServerHost() {
    return fmkServerHost;
  }

  /**
   * Returns the maximum alloted timeout for a monitored process to stop without stopping once its
   * time is elapsed.
   * 
   * @return The process halt timeout, in milliseconds
   */
  public long getHaltTimeout() {
    return haltTimeout;
  }

  /**
   * Returns the name of the storage directory for PID files.
   * 
   * @return The directory name
   */
  public String getPidDirName() {
    return pidDirName;
  }

  /**
   * Returns the suffix used to store PID files.
   * 
   * @return The suffix
   */
  public String getPidFileSuffix() {
    return pidFileSuffix;
  }

  /**
   * Returns the restart limit for monitored processes.
   * 
   * @return The restart limit
   */
  public int getRestartLimit() {
    return restartLimit;
  }

  /**
   * Returns the restart timeout for monitored processes.
   * 
   * @return The restart timeout
   */
  public long getRestartTimeout() {
    return restartTimeout;
  }

  /**
   * Returns the server port.
   * 
   * @return The server port
   */
  public int getServerPort() {
    return serverPort;
  }

  /**
   * Returns the command used to send signals to monitored processes.
   * 
   * @return The signaling program
   */
  public String getSignalCommand() {
    return signalCommand;
  }

  /**
   * Returns the list of possible signals that can be sent to monitored processes.
   * 
   * @return The list of signals
   */
  public String[] getSupportedSignals() {
    return supportedSignals;
  }

  /**
   * Returns the environment variables for monitored processes.
   * 
   * @return The environment variables
   */
  public String[] getEnvp() {
    return envp;
  }

  /**
   * Returns the halt timeout for a monitored process to stop properly.
   * 
   * @return The stop timeout
   */
  public long getStopTimeout() {
    return stopTimeout;
  }

  /**
   * Returns the message digest key used to stop a monitored process.
   * 
   * @return The message digest key for monitored processes
   */
  public byte[] getMonitorKey() {
    return monitorKey;
  }

  /**
   * Returns the message digest key used to stop a manager.
   * 
   * @return The message digest key for system managers
   */
  public byte[] getManagerKey() {
    return managerKey;
  }

  /**
   * Returns the timeout between each automatic search of lost child processes.
   * 
   * @return The autostart timeout, in milliseconds
   */
  public long getAutostartPeriod() {
    return autostartPeriod;
  }
}
