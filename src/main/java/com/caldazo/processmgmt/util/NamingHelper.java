package com.caldazo.processmgmt.util;

import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.processmgmt.framework.server.FrameworkManagerRemote;
import com.caldazo.processmgmt.process.manager.server.ProcessManagerRemote;
import com.caldazo.processmgmt.process.provider.PmgtManagerRemote;
import com.caldazo.processmgmt.process.status.session.StatusSessionRemote;

/**
 * Helper for naming.
 */
public class NamingHelper {
  /**
   * Private empty constructor to prevent instantiation of this class.
   */
  private NamingHelper() {
  }

  /**
   * Builds the URL for the Framework Manager.
   * 
   * @return The needed URL
   */
  public static String getFrameworkManagerUrl() {
    try {
      String host = ServerConfiguration.getServerConfiguration().getFmkServerHost();
      int port = ServerConfiguration.getServerConfiguration().getFmkServerPort();
      return getUrl(host, port, FrameworkManagerRemote.class.getName());
    } catch (CTException e) {
      LoggingManager.getLogger(NamingHelper.class).error(e);
      throw new RuntimeException(e.toString());
    }
  }

  /**
   * Builds the URL for the Provider Manager.
   * 
   * @return The needed URL
   */
  public static String getPmgtManagerUrl() {
    try {
      int port = ServerConfiguration.getServerConfiguration().getServerPort();
      return getUrl(port, PmgtManagerRemote.class.getName());
    } catch (CTException e) {
      LoggingManager.getLogger(NamingHelper.class).error(e);
      throw new RuntimeException(e.toString());
    }
  }

  /**
   * Builds the URL for the Process Manager.
   * 
   * @return The needed URL
   */
  public static String getProcessManagerUrl(String host) {
    try {
      int port = ServerConfiguration.getServerConfiguration().getServerPort();
      return getUrl(host, port, ProcessManagerRemote.class.getName());
    } catch (CTException e) {
      LoggingManager.getLogger(NamingHelper.class).error(e);
      throw new RuntimeException(e.toString());
    }
  }

  /**
   * Builds the URL for the Status Session of the Framework.
   * 
   * @return The needed URL
   */
  public static String getFmkStatusSessionUrl() {
    try {
      String host = ServerConfiguration.getServerConfiguration().getFmkServerHost();
      int port = ServerConfiguration.getServerConfiguration().getFmkServerPort();
      return getUrl(host, port, StatusSessionRemote.class.getName());
    } catch (CTException e) {
      LoggingManager.getLogger(NamingHelper.class).error(e);
      throw new RuntimeException(e.toString());
    }
  }

  /**
   * Builds the URL for a Status Session of self manager.
   * 
   * @return The needed URL
   */
  public static String getStatusSessionUrl(String host) {
    try {
      int port = ServerConfiguration.getServerConfiguration().getServerPort();
      return getUrl(host, port, StatusSessionRemote.class.getName());
    } catch (CTException e) {
      LoggingManager.getLogger(NamingHelper.class).error(e);
      throw new RuntimeException(e.toString());
    }
  }

  /**
   * Builds the URL for a binded RMI Remote.
   * 
   * @param port The registry port to which the remote is binded
   * @param name The name of the remote
   * @return The URL
   */
  private static String getUrl(int port, String name) {
    return getUrl("localhost", port, name);
  }

  /**
   * Builds the URL for a binded RMI Remote.
   * 
   * @param host The registry host
   * @param port The registry port to which the remote is binded
   * @param name The name of the remote
   * @return The URL
   */
  private static String getUrl(String host, int port, String name) {
    // Returns a string of the form: rmi://host:port/name
    StringBuffer buffer = new StringBuffer();
    buffer.append("rmi://");
    buffer.append(host);
    buffer.append(':');
    buffer.append(port);
    buffer.append('/');
    buffer.append(name);
    return buffer.toString();
  }
}
