/*
 * Command-line tool that asks the process manager to shut down. main builds the command from the
 * arguments and runs it on a new thread. run prints usage for -h; otherwise it asks for
 * confirmation unless -f was given, then calls shutdown on the proxy.
 */
package com.caldazo.processmgmt.process.manager.cli;

import com.caldazo.processmgmt.ProcessManagementException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class StopServerCommand
  extends ProcessManagerCommand {

  private static final char OPT_FORCE = 'f';

  public StopServerCommand( String name ) throws ProcessManagementException {
    super( name );
  }

  public StopServerCommand( String[] args ) throws ProcessManagementException {
    super( args );
  }

  public static void main( String[] args ) {
    try {
      // If building the command throws ProcessManagementException, the message below is printed
      // and no thread is started.
      new Thread( new StopServerCommand( args ) ).start();
    }
    catch ( ProcessManagementException e ) {
      System.err.println( "ERROR: The process manager was not running." );
    }
  }

  /**
   * Returns true at once when -f is set. Otherwise it reads one line from standard input and
   * accepts any answer starting with y in either case, e.g. "Yes". End of input counts as "n", and
   * a read error prints its stack trace and returns false.
   */
  private boolean getConfirmation() {
    if ( hasOpt( OPT_FORCE ) )
      return true;

    System.out.print( "Shutdown the process manager (stops all child processes) (y/n)? " );

    try {
      BufferedReader reader = new BufferedReader( new InputStreamReader( System.in ) );
      String result = reader.readLine();

      if ( result == null )
        result = "n";

      return result.toLowerCase().startsWith( "y" );
    }
    catch ( IOException e ) {
      e.printStackTrace();
    }

    return false;
  }

  @Override
  public void run() {
    if ( hasOpt( 'h' ) ) {
      usage();
      return;
    }

    // A declined confirmation exits quietly, leaving the manager running.
    if ( !getConfirmation() )
      return;

    System.err.println( "INFO: Shutting down the process manager..." );

    processManager.shutdown();
  }

  @Override
  public void usage() {
    System.out.println( "USAGE: " + getName() + ": shutdown the process manager (stops all child processes)" );
    System.out.println( "    -f: (force) shutdown without warning" );
  }
}
