/*
 * Exports a ProcessManager over RMI. Each remote call first hands its digest to checkDigest, which
 * throws RemoteException "Access denied" unless Digest accepts the digest against the monitor key
 * from ServerConfiguration. The call is then logged and forwarded to the wrapped manager. shutdown
 * does not call the manager: it starts a thread that sleeps about a second and then exits the JVM,
 * so the remote call can return first.
 */
package com.caldazo.processmgmt.process.manager.server;

import com.caldazo.config.ConfigurationException;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.processmgmt.AlreadyStartedException;
import com.caldazo.processmgmt.configs.ProcessConfiguration;
import com.caldazo.processmgmt.process.status.Status;
import com.caldazo.processmgmt.util.Digest;
import com.caldazo.processmgmt.util.ServerConfiguration;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class ProcessManagerServer
  extends UnicastRemoteObject
  implements ProcessManagerRemote {

  private static final long   serialVersionUID = 3456711116L;

  private final CTLogger      logger;
  private final ProcessManager manager;

  /**
   * Background thread whose only job is to end the JVM with status 0 once the shutdown reply has
   * had time to leave.
   */
  private class ShutdownHandler
    extends Thread {

    public ShutdownHandler() {
    }

    public void run() {
      try {
        // Give some time to return method
        // call before actually exiting

        sleep( 1000 );
      } catch ( InterruptedException e ) {
      }

      System.exit( 0 );
    }
  }

  /**
   * UnicastRemoteObject's no-argument constructor exports this object as it is built, which is why
   * construction can throw RemoteException.
   */
  public ProcessManagerServer( ProcessManager manager ) throws RemoteException {
    logger = LoggingManager.getLogger( getClass() );
    this.manager = manager;
  }

  @Override
  public Status[] getStatus( byte[] digest ) throws RemoteException {
    checkDigest( digest );

    logger.debug2( "ProcessManagerServer: getStatus" );

    return manager.getStatus();
  }

  @Override
  public Status getStatus( String name, byte[] digest ) throws RemoteException {
    checkDigest( digest );

    logger.debug2( "ProcessManagerServer: getStatus: " + name );

    return manager.getStatus( name );
  }

  @Override
  public void shutdown( byte[] digest ) throws RemoteException {
    checkDigest( digest );

    logger.debug1( "ProcessManagerServer: shutdown" );

    // Only the exit thread is started here, so the call returns normally and the client gets its
    // reply before the process ends.
    new ShutdownHandler().start();
  }

  @Override
  public void startProcess( ProcessConfiguration config, byte[] digest ) throws AlreadyStartedException, RemoteException {
    checkDigest( digest );

    logger.debug2( "ProcessManagerServer: startProcess: " + config.getName() );

    // config is dereferenced for logging before this call, so a null configuration fails after the
    // digest has already passed.
    manager.startProcess( config );
  }

  @Override
  public void stopProcess( String name, byte[] digest ) throws RemoteException {
    checkDigest( digest );

    logger.debug2( "ProcessManagerServer: stopProcess: " + name );

    manager.stopProcess( name );
  }

  @Override
  public void raiseSignal( String name, String sig, byte[] digest ) throws RemoteException {
    checkDigest( digest );

    logger.debug2( "ProcessManagerServer: raiseSignal: " + name );

    manager.raiseSignal( name, sig );
  }

  /**
   * Reads the monitor key and verifies the digest on every call. A ConfigurationException or any
   * other CTException raised while doing so becomes the same "Access denied" message. A caller
   * therefore cannot tell a wrong digest from a configuration failure.
   */
  private void checkDigest( byte[] digest ) throws RemoteException {
    try {
      if ( !Digest.checkDigest( ServerConfiguration.getServerConfiguration().getMonitorKey(), digest )) {
        throw new RemoteException( "Access denied" );
      }
    }
    catch ( ConfigurationException e ) {
      throw new RemoteException( "Access denied" );
    }
    catch ( RemoteException e ) {
      // The denial thrown inside the try propagates unchanged.
      throw e;
    }
    catch ( CTException e ) {
      throw new RemoteException( "Access denied" );
    }
  }

}
