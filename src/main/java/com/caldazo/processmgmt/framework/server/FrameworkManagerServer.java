package com.caldazo.processmgmt.framework.server;

import com.caldazo.config.ConfigurationException;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.processmgmt.AlreadyStartedException;
import com.caldazo.processmgmt.ProcessManagementException;
import com.caldazo.processmgmt.configs.ConfigurationAccess;
import com.caldazo.processmgmt.configs.ProcessConfiguration;
import com.caldazo.processmgmt.configs.ProcessConfigurations;
import com.caldazo.processmgmt.process.manager.server.ProcessManagerRemote;
import com.caldazo.processmgmt.process.status.ProcessState;
import com.caldazo.processmgmt.process.status.Status;
import com.caldazo.processmgmt.process.status.StatusListener;
import com.caldazo.processmgmt.process.status.session.MultiStatusSession;
import com.caldazo.processmgmt.process.status.session.StatusSessionFactory;
import com.caldazo.processmgmt.util.Digest;
import com.caldazo.processmgmt.util.NamingHelper;
import com.caldazo.processmgmt.util.ServerConfiguration;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The part of the Process Management Framework that starts, stops and
 * queries the processes on all configured hosts through their
 * process managers, and performs the autostart of the framework.
 */
public class FrameworkManagerServer extends UnicastRemoteObject 
                                    implements FrameworkManagerRemote,
                                               StatusListener {
    private static final long serialVersionUID = -4128915976468016657L;
    private CTLogger logger;
    private final ProcessConfigurations configs;
    private final long maxWait;
    /**
     * Host name to ProcessManagerRemote. An entry is removed after a remote failure so the next
     * access does a fresh lookup.
     */
    private Map processManagers;
    private final MultiStatusSession statusSession;
    private AutostartTask autostartTask = null;

    /**
    * Create a FrameworkManagerServer object on this host
    */
    public FrameworkManagerServer() 
        throws ProcessManagementException, RemoteException {
        logger = LoggingManager.getLogger(getClass());
        processManagers = Collections.synchronizedMap(new HashMap());
        statusSession = StatusSessionFactory.getMultiStatusSession();
        statusSession.subscribe(this);
        configs = 
            ConfigurationAccess.getConfigurationAccess().getProcessConfigurations();
        ServerConfiguration config = null;
        try {
            config = ServerConfiguration.getServerConfiguration();
            // A wrong host is detected before the autostart thread exists, so a refused server
            // never starts processes.
            checkHost(config.getFmkServerHost());
            maxWait = config.getFmkMaxWait();
        } catch (CTException e) {
            logger.error(e);
            // Only the message text of the CTException is kept in the unchecked exception.
            throw new RuntimeException(e.toString());
        }
        
        // runs the autostart task in a daemon thread
        autostartTask = new AutostartTask(this,config);
        Thread t = new Thread(autostartTask,"autostart");
        // A daemon thread does not keep the JVM alive on its own.
        t.setDaemon(true);
        t.start();
    }

    /**
     * checks that the server is opened on the right host, to avoid opening it another server
     * in other host
     * @param fmkServerHost The host on which the server must be opened
     * @throws ProcessManagementException returns an exception if the server has opened in a wronger server or is not
     * possible to resolve the name of the host.
     */
    private void checkHost(String fmkServerHost) 
        throws ProcessManagementException {
        String localhostIP = null;
        String fmkServerIP = null;
        try {
            localhostIP = InetAddress.getLocalHost().getHostAddress();
            fmkServerIP = null;
        } catch (UnknownHostException e) {
            throw new ProcessManagementException("Failed to get localhost IP"); 
        }
        
        try {
            fmkServerIP = InetAddress.getByName(fmkServerHost).getHostAddress();
        } catch (UnknownHostException e) {
            throw new ProcessManagementException("Failed to get fmk server host IP from <" + 
                                                 fmkServerHost + ">"); 
        }
        
        if (!localhostIP.equals(fmkServerIP)) {
            throw new ProcessManagementException("FrameworkManagerServer may only be started on host: " + 
                                                 fmkServerHost);
        }
    }

    /**
     *
     * Exit with a delay to allow a proper reply to be returned
     * to the client
     */
    private void exitLater() {
        new Thread() {
                public void run() {
                    // The one second delay lets the RMI reply to shutdown reach the client before
                    // the JVM exits. An interrupt only shortens the delay.
                    try { Thread.sleep(1000); } catch (InterruptedException ex) { }
                    // Ends the JVM whatever other threads are still running.
                    System.exit(0);
                }
            }.start();
    }

    /**
     * Get a remote ProcessManager for the given hostname
     */
    private ProcessManagerRemote getProcessManager(String host) 
        throws ProcessManagementException {
        // One cached remote per host. Failed lookups leave no entry, so they are retried on the
        // next call.
        ProcessManagerRemote cached = (ProcessManagerRemote)processManagers.get(host);
        if (cached != null) {
            return cached;
        } else {
            try {
                String url = NamingHelper.getProcessManagerUrl(host);
                ProcessManagerRemote manager = (ProcessManagerRemote)Naming.lookup(url);
                processManagers.put(host, manager);
                // addHost runs on every successful lookup, so a host dropped from the cache after
                // a remote failure is added again when looked up anew.
                statusSession.addHost(host);
                return manager;
            } catch (RemoteException e) {
                String s = e.getMessage();
                // RMI messages append "; nested exception is:" and the cause, so only the text
                // before it is kept. "Connection refused to host: h; nested exception is: ..."
                // becomes "Connection refused to host: h".
                int offset =  s.indexOf("; nested exception is:");
                if (offset > -1) {
                    s = s.substring(0, offset);
                }
                processManagers.remove(host);
                throw new ProcessManagementException(logger.warn(18, new String[] { s }));
            } catch (NotBoundException e) {
                logger.error(e);
                processManagers.remove(host);
                throw new ProcessManagementException(e);
            } catch (MalformedURLException e) {
                logger.error(e);
                processManagers.remove(host);
                throw new ProcessManagementException(e);
            }
        }
    }

    /**
     * get the status of the process managers
     * @param digest the value to get from the Key
     * @return an array with all the status going from the different servers obtained from the server configuration
     * @throws ProcessManagementException 
     * @throws RemoteException
     */
    public Status[] getStatus(byte[] digest) 
        throws ProcessManagementException, RemoteException {
        checkDigest(digest);
        logger.debug3("FrameworkManagerServer: getStatus");
        List list = new ArrayList();
        // Hosts come from the configuration, not the cache, so every configured host is queried on
        // each call.
        List hosts = configs.getHosts();
        Iterator it = hosts.iterator();
        while (it.hasNext()) {
            String host = (String)it.next();
            Status[] status = getStatusHost(host);
            list.addAll(Arrays.asList(status));
        }
        return (Status[])list.toArray(new Status[0]);
    }
    
    /**
     * gets the status from a given config object
     * @param config the configuration of the process
     * @return the status obtained from the process manager, a stopped status
     * if the query returned null, or an unknown status if the process manager
     * could not be reached
     */
    private Status getStatus(ProcessConfiguration config) {
        Status status = null;
        try {
            ProcessManagerRemote manager = getProcessManager(config.getHost());
            status = manager.getStatus(config.getName(),getDigest());
            // A null answer from the manager is treated as not running.
            if (status == null) {
                status = new Status(config, ProcessState.STOPPED);
                logger.debug3("FrameworkManagerServer: getStatus: query returned null");
            } 
        } catch (ProcessManagementException e) {
            status = new Status(config, ProcessState.UNKNOWN);
        } catch (RemoteException e) {
            logger.error(e);
            processManagers.remove(config.getHost());
            status = new Status(config, ProcessState.UNKNOWN);
        }
        return status;
    }

    /**
     * gets the status from a process manager by the Process Name
     * @param name Name of the process
     * @return the status from the process obtained from the name of the process
     * @throws ProcessManagementException 
     * @throws RemoteException
     */
    public Status getStatus(String name, byte[] digest) 
        throws ProcessManagementException, RemoteException {
        checkDigest(digest);
        logger.debug3("FrameworkManagerServer: getStatus: " + name);
        ProcessConfiguration config = configs.getProcessConfiguration(name);
        return getStatus(config);
    }

    /**
     * gets the status from a process manager by the Name of the group
     * @param name name of the group
     * @return the status from the processes obtained by the name of the group
     * @throws ProcessManagementException 
     * @throws RemoteException
     */
    public Status[] getStatusGroup(String name, byte[] digest) 
        throws ProcessManagementException, RemoteException {
        checkDigest(digest);
        logger.debug3("FrameworkManagerServer: getStatusGroup: " + name);
        ProcessConfigurations cfg = configs.getGroupConfigurations(name);
        List list = new ArrayList();
        Iterator it = cfg.iterator();
        while (it.hasNext()) {
            ProcessConfiguration config = (ProcessConfiguration)it.next();
            list.add(getStatus(config));
        }
        return (Status[])list.toArray(new Status[0]);
    }

    /**
     * Returns the Status objects obtained from the process
     * manager of the given host, completed with a stopped status
     * for each configured process not reported by it
     * @param host the host obtained from the process configurations
     * @return an array containing the status objects of all the processes on the host
     */
    private Status[] getStatusHost(String host) {
        logger.debug3("FrameworkManagerServer: getStatusHost: " + host);
        Status[] status = null;
        try {
            ProcessManagerRemote manager = getProcessManager(host);
            status = manager.getStatus(getDigest());
        } catch (ProcessManagementException e) {
            // A host whose manager can't be reached gives UNKNOWN for each of its processes
            // instead of failing the whole query.
            return statusUnavailable(host);
        } catch (RemoteException e) {
            logger.error(e);
            processManagers.remove(host);
            return statusUnavailable(host);
        }
        // Keyed by process name, so a name the manager reports twice keeps only the last one. The
        // result follows HashMap order, not configuration order.
        Map map = new HashMap();
        for (int i = 0; i < status.length; i++) {
            map.put(status[i].getProcessConfiguration().getName(), status[i]);
        }
        ProcessConfigurations cfg = configs.getHostConfigurations(host);
        Iterator it = cfg.iterator();
        while (it.hasNext()) {
            ProcessConfiguration config = (ProcessConfiguration)it.next();
            // Configured processes the manager does not report count as STOPPED. Reported
            // processes absent from the configuration are kept as they are.
            if (!map.containsKey(config.getName())) {
                Status s = new Status(config, ProcessState.STOPPED);
                map.put(config.getName(), s);
            }
        }
        return (Status[])map.values().toArray(new Status[0]);
    }

    /**
     * Method from the interface StatusListener to the Session objects of the framework server
     * @param status status of the process
     */
    public void onStatus(Status status) {
        logger.trace(15,  new Object[] { status.getName(), status.getState() });
    }

    /**
     * Method to unsubscribe all the listeners from the server 
     */
    void unsubscribeAll() {
        logger.debug1("FrameworkManagerServer: shutdown");
        statusSession.unsubscribeAll();
    }
   
    /**
     * Shuts down this server, disabling the autostart and
     * unsubscribing all the listeners from the server
     * @param digest the value to be read from the key
     * @throws RemoteException 
     */
    public void shutdown(byte[] digest) throws RemoteException {
        checkDigest(digest);
        // Autostart is switched off first, so the autostart sequence stops starting processes
        // before exit.
        autostart(false);
        logger.debug1("FrameworkManagerServer: shutdown");
        statusSession.unsubscribeAll();
        exitLater();
    }
    
    /**
     * Overload of the method shutdown saving the need of pass the value digest
     * to the digest from the Key
     */
    public void shutdown() {
        // Same steps as shutdown(byte[]) without the digest check.
        autostart(false);
        logger.debug1("FrameworkManagerServer: shutdown");
        statusSession.unsubscribeAll();
        exitLater();
    }
    
    /**
     * Starts the framework starting all the processes with an associated autostart action
     * @param autostart 
     */
    void startFramework(Autostart autostart) {
         // With autostart off, nothing is started and nothing is logged.
         if (!autostart.isOn()){
            return;
         }
         logger.debug1("Autostart framework");
         try {
             logger.debug3("FrameworkManagerServer: startFramework");
             List list = ProcessConfigurations.getSequenced(configs);
             startProcesses(list, autostart);
         } catch (ProcessManagementException e) {
             // failures during autostart are ignored
         }
    }

    /**
     *the same method as startFramework but this time is called from external sources and in this case it needs the digest value
     * to check that it's the correct one so call the startProcess method with null as autostart parameter.
     * @param digest is the value obtain from the Key to be checked on checkDigest method
     * @throws ProcessManagementException 
     * @throws RemoteException
     */
    public void startFramework(byte[] digest)
        throws ProcessManagementException, RemoteException {
        checkDigest(digest);
        logger.debug3("FrameworkManagerServer: startFramework");
        List list = ProcessConfigurations.getSequenced(configs);
        startProcesses(list,null);
    }    

    /**
     * Start all processes for the given group according to their
     * dependencies
     * @param name name of the group of process to be started
     * @param digest value to be checked by the checkDigest method
     * @throws ProcessManagementException 
     * @throws RemoteException
     */
    public void startGroup(String name, byte[] digest) 
        throws ProcessManagementException, RemoteException {
        checkDigest(digest);
        logger.debug3("FrameworkManagerServer: startGroup: " + name);
        ProcessConfigurations conf = configs.getGroupConfigurations(name);
        List list = ProcessConfigurations.getSequenced(conf);
        startProcesses(list,null);
    }

    /**
     * Start the given process
     * gets the process manager form the configuration of the process and start the taks associated
     * to it, if something goes wrong the exception is thrown
     * @param conf the configuration object of the process object to be configured
     * @throws ProcessManagementException
     */
    private void startProcess(ProcessConfiguration conf)
        throws ProcessManagementException {
        ProcessManagerRemote manager = getProcessManager(conf.getHost());
        try {
            manager.startProcess(conf,this.getDigest());
        } catch (RemoteException e) {
            logger.error(e);
            processManagers.remove(conf.getHost());
            throw new ProcessManagementException(e);
        }
    }
     
    /**
     * Start the process of the given name
     * @param name name of the process to be started
     * @param digest value to be checked by the checkDigest method
     * @throws ProcessManagementException 
     * @throws RemoteException
     */
    public void startProcess(String name, byte[] digest) 
        throws ProcessManagementException, RemoteException {
        checkDigest(digest);
        logger.debug3("FrameworkManagerServer: startProcess: " + name);
        ProcessConfiguration conf = configs.getProcessConfiguration(name);
        startProcess(conf);
    }

    /**
     * Start the given processes according to their dependencies
     * @param processes a list of the processes to be started
     * @throws ProcessManagementException
     */
    private void startProcesses(List processes, Autostart autostart) 
        throws ProcessManagementException {
        // This list is handed to every LockingListener and checked after each wait. Any entry
        // aborts the remaining sequence with an exception.
        List inactive = new ArrayList();

        // listeners subscribed for the started processes, unsubscribed at the end
        List lockers = new ArrayList();
        // The finally block unsubscribes every listener created here on normal end, early return
        // and exception alike, so listeners never pile up on the shared status session.
        try {
        Iterator it = processes.iterator();
        while (it.hasNext()) {
            ProcessConfiguration config = (ProcessConfiguration)it.next();
            // check for interruption of the autostart
            if (autostart != null && !autostart.isOn()){ 
                logger.debug1("Autostart interrupted");
                return;
            }
            // skip processes whose startup policy is disabled
            if (!config.getStartupPolicy().isStartup()) {
                logger.debug1("FrameworkManagerServer: startProcesses: startup policy disabled: not starting: " +
                              config.getName());
                continue;
            }
            try {
                // start the process and wait for it to reach the started state
                startProcess(config);
                LockingListener listener = new LockingListener(config, inactive);
                lockers.add(listener);
                statusSession.subscribe(listener);
                // false only means autostart was switched off. The method then returns without
                // error, and the remaining processes are not started.
                if (!waitState(ProcessState.STARTED, listener, autostart)) {
                   logger.debug1("Autostart interrupted during wait");
                   return;
                } 
                // Listeners of earlier processes stay subscribed until the end, so an earlier
                // process that has since gone inactive also aborts this step.
                if (inactive.size() > 0) {
                    throw new ProcessManagementException("Process/es reached an inactive state: " + inactive);
                } 
            } catch (AlreadyStartedException e){
                // if the process was already running doesn't affect
                ProcessState state = e.getProcessState();
                // An already started process gets no listener and is not waited for. Any other
                // state carried by the exception ends the sequence.
                if(state != ProcessState.STARTED){
                    throw e;
                }
            }
         }

        } finally {
            for (int i = 0; i < lockers.size(); i++) {
                StatusListener l = (StatusListener)lockers.get(i);
                statusSession.unsubscribe(l);
            }
        }
    }

    /**
     * Returns an array of Status objects that can be used if a
     * host is not available because the Process Manager on the
     * host is not running. The array contains a status object
     * for each process on the given host, with its state set to
     * <code>unknown</code>
     */
    private Status[] statusUnavailable(String host) {
        // A host with no configured processes gives an empty array.
        ProcessConfigurations cfg = configs.getHostConfigurations(host);
        int size = cfg.size();
        int i = 0;
        Status[] status = new Status[size];
        Iterator it = cfg.iterator();
        while (it.hasNext()) {
            ProcessConfiguration config = (ProcessConfiguration)it.next();
            status[i] = new Status(config, ProcessState.UNKNOWN);
            i++;
        }
        return status;
    }

    /**
     * Stops all processes running within the Framework according to
     * their dependencies.
     * @param digest the value to be checked with the Key
     * @throws ProcessManagementException 
     * @throws RemoteException
     */
    public void stopFramework(byte[] digest) throws ProcessManagementException, RemoteException {
        checkDigest(digest);
        logger.debug3("FrameworkManagerServer: stopFramework");
        List list = ProcessConfigurations.getSequenced(configs);
        stopProcesses(list);
    }

    /**
     * Stops processes belonging to the matching group, according to
     * their dependencies.
     * @param name name of the group to be stopped
     * @param digest value to be checked with the Key
     * @throws ProcessManagementException 
     * @throws RemoteException
     */
    public void stopGroup(String name, byte[] digest) 
        throws ProcessManagementException, RemoteException {
        checkDigest(digest);
        logger.debug3("FrameworkManagerServer: stopGroup: " + name);
        ProcessConfigurations cfg = configs.getGroupConfigurations(name);
        List list = ProcessConfigurations.getSequenced(cfg);
        stopProcesses(list);
    }

    /**
     * Stops just one process and sets the value of the autostart to false
     * @param config the configuration object of the process to be stopped
     * @throws ProcessManagementException 
     * @throws RemoteException
     */
    private void stopProcess(ProcessConfiguration config) 
        throws ProcessManagementException, RemoteException {
        
        // Every single stop disables autostart, so a running autostart sequence ends at its next
        // isOn check.
        autostart(false);
        logger.debug3("FrameworkManagerServer: stopProcess: " + config);
        if (config == null) {
            throw new NullPointerException("config is null");
        }
        ProcessManagerRemote manager = getProcessManager(config.getHost());
        try {
            if (manager == null) {
                throw new NullPointerException("remote pm is null");
            }
            manager.stopProcess(config.getName(),getDigest());
        } catch (RemoteException e) {
            logger.error(e);
            processManagers.remove(config.getHost());
            throw e;
        }
    }
    
    /**
     * Set the autostart attribute
     * @param on boolean
     */
    private void autostart(boolean on) {
        synchronized(this) {
            if (on) {
                autostartTask.setOn(true);
            }
            else {
                autostartTask.setOn(false);
            }
        }
    }
    
    /**
     * Call the autostart method with the value pased as parameter and 
     * check that the digest value is equals to digest obtained from the key
     * @param on boolean indicating whether autostart is enabled or not.
     * @param digest value to be checked with the Key
     * @throws ProcessManagementException
     * @throws RemoteException
     */
    public void autostart(boolean on, byte[] digest)
        throws ProcessManagementException, RemoteException {
        checkDigest(digest);
        logger.debug3("FrameworkManagerServer: autostart: " + on);
        autostart(on);
    }
    
    /**
     * get the state of the Autostart object on the task program
     * @return the state of the task (on/off) (true/false)
     */
    private boolean getAutostart() {
        return autostartTask.isOn();
    }
    
    /**
     * Call the getAutostart method and checks the digest before being returned
     * @param digest value to be checked by the checkDigest method
     * @return the state of the autostartTask property
     * @throws ProcessManagementException
     * @throws RemoteException
     */
    public boolean getAutostart(byte[] digest) 
        throws ProcessManagementException, RemoteException {
        checkDigest(digest);
        boolean result = getAutostart();
        logger.debug3("FrameworkManagerServer: autostart: " + result);
        return result;
    }

    /**
     * Raise the given signal on the given process
     * a KILL signal also disables the autostart; only KILL and HUP are passed
     * to the process manager, any other signal is ignored.
     * @param config is the ProcessConfiguration object of the process to be opperated
     * @param signal is the signal to be passed to the process_manager_server
     * @throws ProcessManagementException
     * @throws RemoteException 
     */
    private void raiseSignal(ProcessConfiguration config, String signal) 
        throws ProcessManagementException, RemoteException {
        // KILL disables autostart before the signal is validated or sent, so autostart is off even
        // if the call then fails.
        if ("KILL".equals(signal)) {
            autostart(false);
        }        

        // The match is case-sensitive: "kill" is ignored without error and leaves autostart
        // unchanged.
        if (!"KILL".equals(signal) && !"HUP".equals(signal)) {
            logger.debug3("FrameworkManagerServer: raiseSignal: ignored");
            return;
        }
        logger.debug3("FrameworkManagerServer: raiseSignal: " + config);
        if (config == null) {
            throw new NullPointerException("config is null");
        }
        ProcessManagerRemote manager = getProcessManager(config.getHost());
        try {
            if (manager == null) {
                throw new NullPointerException("remote pm is null");
            }
            manager.raiseSignal(config.getName(), signal,this.getDigest());
        } catch (RemoteException e) {
            // Unlike stopProcess, this path keeps the cached manager after a remote failure.
            logger.error(e);
            throw e;
        }
    }
    
    /**
     * Stop the process of the given name
     * @param name is the name of the process to be stopped
     * @param digest is the value obtained from the key
     * @throws ProcessManagementException
     * @throws RemoteException 
     */
    public void stopProcess(String name,byte[] digest) 
        throws ProcessManagementException, RemoteException {
        checkDigest(digest);
        logger.debug3("FrameworkManagerServer: stopProcess: " + name);
        ProcessConfiguration conf = configs.getProcessConfiguration(name);
        stopProcess(conf);
    }
    
    /**
     * Send the given signal to the given process
     * @param name is the name of the process to receive the signal
     * @param signal is the signal to be raised on the process
     * @param digest is the value obtained from the key
     * @throws ProcessManagementException
     * @throws RemoteException
     */
    public void raiseSignal(String name,String signal,byte[] digest) 
        throws ProcessManagementException, RemoteException {
        checkDigest(digest);
        logger.debug3("FrameworkManagerServer: raiseSignal: " + name);
        ProcessConfiguration conf = configs.getProcessConfiguration(name);
        raiseSignal(conf, signal);
    }

    /**
     * Stop the given Process according to their dependencies
     * @param list is the list of the processes to be stopped
     * @throws ProcessManagementException
     */
    private void stopProcesses(List list) 
        throws ProcessManagementException {
        autostart(false);
        
        // Collections.reverse works in place, so processes are stopped in the opposite order of
        // the start sequence.
        Collections.reverse(list);
        StringBuffer buffer = new StringBuffer();
        // hosts whose process manager lookup failed
        List failedLookups = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ProcessConfiguration config = (ProcessConfiguration)it.next();
            String host = config.getHost();
            // Each host's lookup is tried once per call. After a failure, its remaining processes
            // go straight to the failure list without another lookup.
            if (!failedLookups.contains(host)) {
                try {
                    getProcessManager(host);
                } catch (ProcessManagementException pme) {
                    failedLookups.add(host);
                    logger.error(pme);
                }
            }
            if (!failedLookups.contains(host)) {
                try {
                   stopProcess(config);
                } catch (ProcessManagementException p){
                   logger.error(p);
                   buffer.append(" ");
                   buffer.append(config.getName());
                }
                catch (RemoteException remote) {
                    logger.error(remote);
                    buffer.append(" ");
                    buffer.append(config.getName());
                }
            } else {
                buffer.append(" ");
                buffer.append(config.getName());
            }
        }
        // Failed names are joined by single spaces, so failures of "a" and "b" give "a b". An
        // empty result means every stop succeeded.
        String res = buffer.toString().trim();
        if (res.length() > 0) {
            // Thrown only after every process has been tried, so one failure does not keep the
            // rest running.
            throw new ProcessManagementException(logger.warn(22,new String[] { res }));
        }
    }

    /**
     * Wait for the process matching the given configuration
     * to reach the indicated state.
     * Gets the data of the time remaining and wait to catch the state of the process given
     * in the waitState parameter, until then there's a try/catch with a loop in it for catching the InterruptedException
     * @param waitState state to wait for
     * @param listener listener used to check the state of the
     *        process
     * @param autostart Autostart object used to allow
     *        interrupting the wait 
     * @return true if the process reached the indicated state in
     *         the alloted time, false if the autostart was
     *         interrupted
     * @throws ProcessManagementException if the process reached an
     *         inactive state or did not reach the state in time
     */
    private boolean waitState(ProcessState waitState, LockingListener listener, Autostart autostart) 
        throws ProcessManagementException {
        // The deadline is fixed once, but the timeout is only checked after each wait of up to 10
        // s, so the wait can run past it. With maxWait 30000 and no status change, there are three
        // waits (about 0-10, 10-20 and 20-30 s) before the loop ends. The do-while always performs
        // at least one wait, even when maxWait is zero or negative.
        long deadline = System.currentTimeMillis() + maxWait;
        long remaining = maxWait;
        ProcessState state = ProcessState.UNKNOWN;
        //wait for OS to give status
        synchronized(listener) {
            do {
                try {
                    // Integer division truncates, so 9999 ms remaining is shown as 9 seconds.
                    logger.debug3("waiting for " + listener.getName() + " to reach state: " + waitState +
                                  " (" + (remaining / 1000) + " seconds remaining)");
                    // check for interruption of the autostart
                    if (autostart != null && !autostart.isOn()){
                        logger.debug1("Autostart interrupted");
                        return false;
                    }
                    // wait releases the monitor while blocked and returns on notify, on the 10 s
                    // timeout or spuriously, so the status is re-read every time rather than
                    // assumed to have changed.
                    listener.wait(10000);
                    Status status = listener.getStatus();
                    if (status != null) {
                        state = status.getState();
                        // An inactive status fails the wait at once, before the state comparison,
                        // instead of waiting out the full timeout.
                        if (!status.isActive()) {
                            throw new ProcessManagementException(listener.getName() +
                                                                 " reached an inactive state: " + state);
                        }
                        if (state == waitState) {
                            return true;
                        }
                    }
                } catch (InterruptedException e) {
                    logger.error(e);
                }
            } while ((remaining = deadline - System.currentTimeMillis()) > 0);

            if (state != waitState) {
                // Message 14 takes the process name, the awaited state and the timeout in whole
                // seconds. 45500 ms is reported as "45".
                String[] arr = new String[] { listener.getName(), waitState.toString(), Long.toString(maxWait/1000) };
                throw new ProcessManagementException(logger.error(14, arr));
            } 
        }
        return true;
    }
    
    /**
     * Get a digest for the remote call from the monitor key
     * of the server configuration
     */
    private byte[] getDigest() {
        try {
            // Any exception yields a zero-length digest rather than failing, and the outgoing call
            // is still made with it.
            return Digest.getDigest(ServerConfiguration.getServerConfiguration().getMonitorKey());
        } catch (Exception e) {
            return new byte[0];
        }
    }
    
    /**
     * check if the value obtained from the key is the same to the digest value sent from the client
     * @param digest value sent as parameter from the client
     * @throws RemoteException
     */
    private void checkDigest(byte[] digest)
        throws RemoteException {
        try {
	  // Incoming calls are checked against the manager key, while getDigest signs outgoing calls
	  // with the monitor key.
	  if (!Digest.checkDigest(ServerConfiguration.getServerConfiguration().getManagerKey(), digest)) {
              throw new RemoteException("Access denied");
            }
        } catch (ConfigurationException e) {
            // Configuration and digest errors all surface as the same "Access denied", so the
            // client can't tell them apart.
            throw new RemoteException("Access denied"); 
	} catch (RemoteException e) {
            throw e;
	} catch (CTException e) {
            throw new RemoteException("Access denied"); 
	}
    }
}
