/*
 * RMI form of the ProcessManager operations, each with an extra digest byte array.
 * ProcessManagerServer checks that digest against the configured monitor key before acting. Every
 * call may fail with RemoteException, and startProcess may also fail with AlreadyStartedException.
 */
package com.caldazo.processmgmt.process.manager.server;

import com.caldazo.processmgmt.AlreadyStartedException;
import com.caldazo.processmgmt.configs.ProcessConfiguration;
import com.caldazo.processmgmt.process.status.Status;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ProcessManagerRemote
  extends Remote {

  public Status[] getStatus( byte[] digest ) throws RemoteException;

  public Status getStatus( String name, byte[] digest ) throws RemoteException;

  public void shutdown( byte[] digest ) throws RemoteException;

  public void startProcess( ProcessConfiguration config, byte[] digest ) throws AlreadyStartedException, RemoteException;

  public void stopProcess( String name, byte[] digest ) throws RemoteException;

  public void raiseSignal( String name, String sig, byte[] digest ) throws RemoteException;

}
