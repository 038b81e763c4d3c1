/*
 * Local operations on managed processes: status of all or one by name, start from a configuration,
 * stop or signal by name, and shutdown. ProcessManagerServer forwards remote calls here.
 */
package com.caldazo.processmgmt.process.manager.server;

import com.caldazo.processmgmt.AlreadyStartedException;
import com.caldazo.processmgmt.configs.ProcessConfiguration;
import com.caldazo.processmgmt.process.status.Status;

public interface ProcessManager {

  public Status[] getStatus();

  public Status getStatus( String name );

  public void shutdown();

  public void startProcess( ProcessConfiguration config ) throws AlreadyStartedException;

  public void stopProcess( String name );

  public void raiseSignal( String name, String sig );
}
