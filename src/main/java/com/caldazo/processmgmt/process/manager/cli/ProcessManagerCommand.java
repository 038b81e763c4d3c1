/*
 * Base for command-line tools that drive the process manager. Each instance gets a logger for its
 * concrete class and its own ProcessManagerProxy. The array constructor parses the arguments only
 * after that setup is done.
 */
package com.caldazo.processmgmt.process.manager.cli;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.processmgmt.ProcessManagementException;
import com.caldazo.processmgmt.process.manager.ProcessManagerProxy;
import com.caldazo.processmgmt.util.cli.Command;

public abstract class ProcessManagerCommand
  extends Command {

  protected final CTLogger                 logger;

  protected final ProcessManagerProxy      processManager;

  public ProcessManagerCommand( String name ) throws ProcessManagementException {
    super( name );

    logger = LoggingManager.getLogger( getClass() );

    processManager = new ProcessManagerProxy();
  }

  public ProcessManagerCommand( String[] args ) throws ProcessManagementException {
    // The command name falls back to an empty string when the application.name system property is
    // unset.
    this( System.getProperty( "application.name", "" ) );

    super.init( args );
  }

}
