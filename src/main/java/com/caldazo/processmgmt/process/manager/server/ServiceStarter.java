/*
 * Runs the process-manager service under DefaultProcessController. init reads the server
 * configuration, opens an InternalRegistry on the configured port, gets the status session, and
 * builds one MonitorManager shared by ProcessManagerServer and PmgtManagerServer. start binds the
 * three remote objects under their interface names. shutdown unbinds them and then shuts down the
 * monitor manager. init must run before start or shutdown.
 */
package com.caldazo.processmgmt.process.manager.server;

import com.caldazo.bootstrap.DefaultProcessController;
import com.caldazo.bootstrap.ProcessProviderBase;
import com.caldazo.bootstrap.spi.ProcessController;
import com.caldazo.processmgmt.process.manager.MonitorManager;
import com.caldazo.processmgmt.process.provider.PmgtManagerRemote;
import com.caldazo.processmgmt.process.provider.PmgtManagerServer;
import com.caldazo.processmgmt.process.status.session.StatusSessionRemote;
import com.caldazo.processmgmt.process.status.session.StatusSessionServer;
import com.caldazo.processmgmt.util.InternalRegistry;
import com.caldazo.processmgmt.util.ServerConfiguration;

public class ServiceStarter
  extends ProcessProviderBase {

  private ServerConfiguration  config;
  private MonitorManager       monitorManager;
  private PmgtManagerRemote    pmgtManager;
  private ProcessManagerRemote processManager;

  private InternalRegistry     registry;
  private StatusSessionRemote  statusSession;

  /**
   * All fields stay null until init runs, which is why start and shutdown rely on init having run
   * first.
   */
  public ServiceStarter() {
    super();

    config = null;
    monitorManager = null;
    pmgtManager = null;
    processManager = null;

    registry = null;
    statusSession = null;
  }

  public static void main( String[] args ) throws Exception {

    ServiceStarter serviceStarter = new ServiceStarter();

    // The controller drives this instance through init, start and shutdown; main itself does
    // nothing more.
    DefaultProcessController.main( serviceStarter, args );
    

  }

  @Override
public void init( ProcessController controller, String[] args ) throws Exception {
    super.init( controller, args );

    config = ServerConfiguration.getServerConfiguration();

    registry = new InternalRegistry( config.getServerPort() );

    statusSession = StatusSessionServer.getStatusSessionServer();

    // The same status session object is given to the monitor and bound in the registry, so both
    // use one instance.
    monitorManager = new MonitorManager( statusSession );

    // Both remote servers wrap the one monitorManager instance.
    processManager = new ProcessManagerServer( monitorManager );
    pmgtManager = new PmgtManagerServer( monitorManager );
  }

  @Override
public void shutdown() {
    super.shutdown();

    // These names must match the ones used in start. Unbinding comes before
    // monitorManager.shutdown, so clients lose the registry entries before the monitor stops.
    registry.unbind( ProcessManagerRemote.class.getName() );
    registry.unbind( PmgtManagerRemote.class.getName() );
    registry.unbind( StatusSessionRemote.class.getName() );

    monitorManager.shutdown();
  }

  @Override
public void start() throws Exception {
    super.start();

    // Each object is bound under its interface's fully qualified class name, which clients must
    // use for lookup.
    registry.bind( ProcessManagerRemote.class.getName(), processManager );
    registry.bind( PmgtManagerRemote.class.getName(), pmgtManager );
    registry.bind( StatusSessionRemote.class.getName(), statusSession );
  }

}
