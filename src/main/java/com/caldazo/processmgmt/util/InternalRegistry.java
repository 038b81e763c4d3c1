/*
 * Creates an RMI registry inside this JVM on a given port and lets callers add and remove named
 * remote objects in it. Bind failures, including a name already in use, are logged and rethrown
 * unchecked. Unbind failures, such as an unknown name, are only logged.
 */
package com.caldazo.processmgmt.util;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.rmi.AccessException;
import java.rmi.AlreadyBoundException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

public class InternalRegistry {
  private Registry registry;
  private CTLogger logger = LoggingManager.getLogger(this.getClass());

  // constructors
  public InternalRegistry(int serverPort) throws RemoteException {
    // Throws RemoteException when the registry cannot be exported on that port, so no instance
    // ever exists without a registry.
    this.registry = LocateRegistry.createRegistry(serverPort);
    logger.debug1("InternalRegistry: created on port: " + serverPort);
  }

  // public
  public void bind(String name, Remote obj) {
    try {
      registry.bind(name, obj);
      logger.debug3("InternalRegistry: bound: " + name);
    } catch (AlreadyBoundException e) {
      logger.error(e);
      // Converting to RuntimeException means callers never have to declare these exceptions,
      // though the original type survives only in the message text.
      throw new RuntimeException(e.toString());
    } catch (AccessException e) {
      logger.error(e);
      throw new RuntimeException(e.toString());
    } catch (RemoteException e) {
      logger.error(e);
      throw new RuntimeException(e.toString());
    }
  }

  public void unbind(String name) {
    try {
      registry.unbind(name);
      logger.debug3("InternalRegistry: unbound: " + name);
    } catch (AccessException e) {
      logger.error(e);
    } catch (NotBoundException e) {
      logger.error(e);
    } catch (RemoteException e) {
      logger.error(e);
    }
  }
}
