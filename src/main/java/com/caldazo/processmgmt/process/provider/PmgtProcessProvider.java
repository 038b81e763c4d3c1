package com.caldazo.processmgmt.process.provider;

import com.caldazo.bootstrap.ProcessProviderBase;
import com.caldazo.bootstrap.spi.ProcessController;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.processmgmt.ProcessManagementException;
import com.caldazo.processmgmt.process.status.ProcessState;
import com.caldazo.processmgmt.util.NamingHelper;
import com.caldazo.processmgmt.util.ServerConfiguration;

import java.io.IOException;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

/**
 * <B>Title:</B> PmgtProcessProvider <br>
 * <B>Description:</B> This abstract class shall be used as base of all process 
 * providers. The class shall implement the common processes of the PMGT Process
 * Providers.<br>
 */
public abstract class PmgtProcessProvider extends ProcessProviderBase {


	/** define the property name for the key used to pass via the provider spi to the actual process*/
	public static final String PMGT_KEY = "pmgt.key";	
	
    private PmgtManagerRemote manager = null;

    private String name = null;

    /**
     * Read once per instance. A null key means the process is not under process management, and
     * every notification below is then skipped.
     */
    private String key = System.getProperty(PMGT_KEY);


    //
    // Process Provider Init an start realization - START
    //
    
    /* (non-Javadoc)
	 * @see com.caldazo.bootstrap.ProcessProviderBase#init(com.caldazo.bootstrap.spi.ProcessController, java.lang.String[])
	 */
	@Override
	public void init(ProcessController controller, String[] args)
			throws Exception {
        // The lookup must come before the INIT notification, otherwise manager is still null and
        // INIT is silently dropped. Both happen before the base init runs.
        initPmgt();
        stateChanged( ProcessState.INIT);
		super.init(controller, args);
	}

	/*
     * Delegates to the base provider.
     */
    @Override
    public void shutdown(){
		super.shutdown();
	}


	/* (non-Javadoc)
	 * @see com.caldazo.bootstrap.ProcessProviderBase#start()
	 */
	@Override
	public void start() throws Exception
	{
        // STARTING is reported before the base start runs, just as STARTED is reported before the
        // base started callback.
        stateChanged(ProcessState.STARTING);   	
        super.start();
	}
	
	/* (non-Javadoc)
	 * @see com.caldazo.bootstrap.ProcessProviderBase#started()
	 */
	@Override
	public void started()
	{
        stateChanged(ProcessState.STARTED);
		super.started();
	}
	
    //
    // Process Provider Init an start realization - END
    //
	
    //
    // Process Management callbacks
    //
	
	/**
	 * Notifies the underlying PMGT SW the new process state.
	 * Errors are only logged, no exceptions are thrown here.  
	 * @param state
	 */
    private void stateChanged( ProcessState state) {
    	// With no key or no manager connection there is nothing to report.
    	if ( manager == null || key == null ) {
            return;
        }

        try {
            manager.stateChanged( name, key, state);
        } catch (RemoteException e) {
            LoggingManager.getLogger(getClass()).error(2003);
            // After one failed call the reference is dropped, so every later notification from
            // this process is skipped. No reconnect is attempted.
            manager = null;
        }
        
    }
    

    /**
	 * Tries to get a connection to the PmgtManager service.
     * @throws Exception if the manager URL is malformed or the process name cannot be built. If the pmgt server is not available then no exception will be thrown, just logs the error.
	 */
    private void initPmgt() throws Exception {
        
        // Without a key, name stays null and no lookup is made.
        if ( key == null) {
        	LoggingManager.getLogger(getClass()).debug1("This process was not started by sapmon");
            return;
        }
        
        // make service name from application.name
        name = makePmgtName();
                
        String url = NamingHelper.getPmgtManagerUrl();

        try {
        	// A malformed URL aborts init. A missing binding or an I/O failure is only logged and
        	// leaves manager null, so the process runs without sending notifications.
        	manager = (PmgtManagerRemote) Naming.lookup(url);
		} catch(MalformedURLException ex) {
			throw new ProcessManagementException(ex.toString());
		} catch(NotBoundException ex) {
			LoggingManager.getLogger(getClass()).error(2001);
		} catch (IOException ex) {
		    LoggingManager.getLogger(getClass()).error(2002);
		}
		
    }
    
    /**
     * Constructs name of this appserver based on application name and frameworkId.
     * @return the application name followed by the framework id
     * @throws CTException if the application name property is not defined
     */
    protected String makePmgtName() throws CTException {
    	final String name = "application.name";
        String appname = System.getProperty(name);
        if (appname == null || appname.length() == 0) {
            throw new CTException("The system property is not defined: " + name);
        }
        // No separator is added: an application name of app and a framework id of 01 give app01. A
        // missing or empty application name throws here, and that aborts init.
        return appname + ServerConfiguration.getServerConfiguration().getFrameworkId();
    }
}
