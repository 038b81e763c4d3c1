package com.caldazo.processmgmt.process.manager;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.processmgmt.ProcessManagementException;
import com.caldazo.processmgmt.process.manager.server.ProcessManagerRemote;
import com.caldazo.processmgmt.util.Digest;
import com.caldazo.processmgmt.util.NamingHelper;
import com.caldazo.processmgmt.util.ServerConfiguration;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

/**
 * This class serves as the proxy for the remote process management object.
 * <p>
 * Lookup failures of the remote object are reported as
 * ProcessManagementException.
 * <p>
 * This class contains the rpc remote object that forwards the calls to the
 * server.
 * 
 */
public class ProcessManagerProxy {

    protected final CTLogger logger = LoggingManager.getLogger(getClass());

    private final ProcessManagerRemote processManager;

    public ProcessManagerProxy() throws ProcessManagementException {
        // Without a host the process manager is looked up on the local machine.
        this("localhost");
    } // ctor

    public ProcessManagerProxy(String serverHost)
        throws ProcessManagementException {
        super();
        processManager = getProcessManager(serverHost);
    } // ctor

    private ProcessManagerRemote getProcessManager(String serverHost)
        throws ProcessManagementException {

        String url = NamingHelper.getProcessManagerUrl(serverHost);

        try {
            // Resolves the remote manager once in the constructor; every later call uses this same
            // stub.
            return (ProcessManagerRemote) Naming.lookup(url);
        } catch (MalformedURLException mue) {
            // A malformed URL is treated as a configuration error and thrown unchecked instead of
            // as ProcessManagementException.
            logger.error(mue);
            throw new RuntimeException(mue.toString());
        } catch (NotBoundException e) {
            logger.debug1("Failed to resolve url: " + url + ". "
                + e.toString());
            // Unbound name and remote failure are handled alike; the detail goes only to the debug
            // log.
            throw new ProcessManagementException(logger.error(3001));
        } catch (RemoteException e) {
            logger.debug1("Failed to resolve url: " + url + ". "
                + e.toString());
            throw new ProcessManagementException(logger.error(3001));
        }

    } // getProcessManager

    public void shutdown() {
        try {
            // The shutdown request carries the monitor key digest; a remote failure is logged and
            // not rethrown.
            processManager.shutdown(getDigest());
        } catch (RemoteException re) {
            logger.error(re);
        }
    } // shutdown

    /**
     * Create the digest of the monitor key; empty if it cannot be created.
     */
    protected byte[] getDigest() {

        byte[] monitorKey = null;
        try {
            monitorKey = ServerConfiguration.getServerConfiguration()
                .getMonitorKey();
            // Any failure reading the configuration or building the digest falls through to the
            // empty array, so callers always get a non-null result.
            return Digest.getDigest(monitorKey);
        } catch (Exception e) {
        }
        return new byte[0];
    } // getDigest

} // ProcessManagerProxy
