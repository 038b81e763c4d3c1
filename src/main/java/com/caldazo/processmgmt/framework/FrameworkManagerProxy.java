/*
 * Implements FrameworkManager by forwarding each process and framework control or status call over
 * RMI to a remote FrameworkManagerRemote, found with Naming.lookup at the URL from NamingHelper.
 * Every remote call also passes a digest of the manager key from ServerConfiguration. Status
 * subscriptions never go over this reference; they go to a local StatusSession from
 * StatusSessionFactory. Callers share one instance through getFrameworkManagerProxy, and its
 * constructor performs the first lookup, so creating it fails if the server is unbound or
 * unreachable. The failed call is not retried.
 */
package com.caldazo.processmgmt.framework;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.processmgmt.ProcessManagementException;
import com.caldazo.processmgmt.framework.server.FrameworkManagerRemote;
import com.caldazo.processmgmt.process.status.Status;
import com.caldazo.processmgmt.process.status.StatusListener;
import com.caldazo.processmgmt.process.status.session.StatusSession;
import com.caldazo.processmgmt.process.status.session.StatusSessionFactory;
import com.caldazo.processmgmt.util.Digest;
import com.caldazo.processmgmt.util.NamingHelper;
import com.caldazo.processmgmt.util.ServerConfiguration;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

/**
 * Proxies all RMI calls to the <code>FrameworkManagerServer</code>. When a
 * remote call fails, the remote reference is looked up again, so that later
 * calls can reach a restarted <code>FrameworkManagerServer</code>.
 */
@SuppressWarnings("boxing")
public class FrameworkManagerProxy implements FrameworkManager {

	/**
	 * Created lazily by getFrameworkManagerProxy and shared by every caller in the JVM, so all
	 * commands use the same remote reference and status session.
	 */
	private static FrameworkManagerProxy instance = null;

	protected final CTLogger logger;
	/**
	 * Not final because each forwarding method replaces it after a RemoteException.
	 */
	private FrameworkManagerRemote frameworkManager = null;

	private final StatusSession statusSession;

	/**
	 * The logger must be assigned before getFrameworkManager runs, because that method logs its
	 * lookup failures through it.
	 */
	private FrameworkManagerProxy() throws ProcessManagementException {
		logger = LoggingManager.getLogger(getClass());
		frameworkManager = getFrameworkManager();
		statusSession = StatusSessionFactory.getStatusSession();
	}

	/**
	 * @returns The <code>FrameworkManagerProxy</code> singleton.
	 * @exception ProcessManagementException
	 */
	public static FrameworkManagerProxy getFrameworkManagerProxy()
			throws ProcessManagementException {
		// If the constructor throws, instance stays null, so the next call tries the lookup again.
		if (instance == null) {
			instance = new FrameworkManagerProxy();
		}
		return instance;
	}

	private FrameworkManagerRemote getFrameworkManager()
			throws ProcessManagementException {
		final String url = NamingHelper.getFrameworkManagerUrl();

		try {
			return (FrameworkManagerRemote) Naming
					.lookup(url);
		} catch (final MalformedURLException e) {
			logger.error(e);
			throw new RuntimeException(e.toString());
		} catch (final NotBoundException e) {
			// An unbound name and an unreachable registry both become the same
			// ProcessManagementException, whose message is the value returned by logger.error(16).
			logger.error(e);
			throw new ProcessManagementException(
					logger.error(16));
		} catch (final RemoteException e) {
			logger.error(e);
			throw new ProcessManagementException(
					logger.error(16));
		}
	}

	/**
	 * Calls <code>FrameworkManagerRemote.getStatusGroup()</code>.
	 * 
	 * @see FrameworkManager
	 */
	public Status[] getGroupStatus(final String group)
			throws ProcessManagementException {
		try {
			// The digest is computed anew for each call; if it cannot be computed, an empty array
			// is sent and the server decides how to treat it.
			return frameworkManager.getStatusGroup(group, getDigest());
		} catch (final RemoteException e) {
			// The lookup runs before logging. If it also fails, its own ProcessManagementException
			// propagates and the lines below are skipped, so the original RemoteException is not
			// logged here.
			frameworkManager = getFrameworkManager();
			logger.error(e);
			throw new ProcessManagementException(
					logger.error(16));
		}
	}

	/**
	 * Calls <code>FrameworkManagerRemote.getStatus()</code>.
	 * 
	 * @see FrameworkManager
	 */
	public Status[] getStatus() throws ProcessManagementException {
		try {
			return frameworkManager.getStatus(getDigest());
		} catch (final RemoteException e) {
			frameworkManager = getFrameworkManager();
			logger.error(e);
			throw new ProcessManagementException(logger.error(16));
		}
	}

	/**
	 * Calls <code>FrameworkManagerRemote.getStatus(String)</code>.
	 * 
	 * @see FrameworkManager
	 */
	public Status getStatus(final String process)
			throws ProcessManagementException {
		try {
			return frameworkManager.getStatus(process, getDigest());
		} catch (final RemoteException e) {
			frameworkManager = getFrameworkManager();
			logger.error(e);
			throw new ProcessManagementException(logger.error(16));
		}
	}

	/**
	 * Calls <code>FrameworkManagerRemote.startFramework()</code>.
	 * 
	 * @see FrameworkManagerRemote
	 */
	public void startFramework() throws ProcessManagementException {
		try {
			frameworkManager.startFramework(getDigest());
		} catch (final RemoteException e) {
			frameworkManager = getFrameworkManager();
			logger.error(e);
			throw new ProcessManagementException(logger.error(16));
		}
	}

	/**
	 * Calls <code>FrameworkManagerRemote.startGroup()</code>.
	 * 
	 * @see FrameworkManager
	 */
	public void startGroup(final String group)
			throws ProcessManagementException {
		try {
			frameworkManager.startGroup(group, getDigest());
		} catch (final RemoteException e) {
			frameworkManager = getFrameworkManager();
			logger.error(e);
			throw new ProcessManagementException(logger.error(16));
		}
	}

	/**
	 * Calls <code>FrameworkManagerRemote.startProcess()</code>.
	 * 
	 * @see FrameworkManager
	 */
	public void startProcess(final String process)
			throws ProcessManagementException {
		try {
			frameworkManager.startProcess(process, getDigest());
		} catch (final RemoteException e) {
			frameworkManager = getFrameworkManager();
			logger.error(e);
			throw new ProcessManagementException(logger.error(16));
		}
	}

	/**
	 * Calls <code>FrameworkManagerRemote.stopFramework()</code>.
	 * 
	 * @see FrameworkManagerRemote
	 */
	public void stopFramework() throws ProcessManagementException {
		try {
			frameworkManager.stopFramework(getDigest());
		} catch (final RemoteException e) {
			frameworkManager = getFrameworkManager();
			logger.error(e);
			throw new ProcessManagementException(logger.error(16));
		}
	}

	/**
	 * Calls <code>FrameworkManagerRemote.stopGroup()</code>.
	 * 
	 * @see FrameworkManager
	 */
	public void stopGroup(final String group)
			throws ProcessManagementException {
		try {
			frameworkManager.stopGroup(group, getDigest());
		} catch (final RemoteException e) {
			frameworkManager = getFrameworkManager();
			logger.error(e);
			throw new ProcessManagementException(logger.error(16));
		}
	}

	/**
	 * Calls <code>FrameworkManagerRemote.stopProcess()</code>.
	 * 
	 * @see FrameworkManager
	 */
	public void stopProcess(final String process)
			throws ProcessManagementException {
		try {
			frameworkManager.stopProcess(process, getDigest());
		} catch (final RemoteException e) {
			frameworkManager = getFrameworkManager();
			logger.error(e);
			throw new ProcessManagementException(logger.error(16));
		}
	}

	/**
	 * Forwards the signal name unchanged. The same re-lookup, log and throw pattern is used as in
	 * the methods above.
	 */
	public void raiseSignal(String process, String signal) throws ProcessManagementException {
		try {
			frameworkManager.raiseSignal(process, signal, getDigest());
		} catch (final RemoteException e) {
			frameworkManager = getFrameworkManager();
			logger.error(e);
			throw new ProcessManagementException(logger.error(16));
		}
	}

	/**
	 * Reads the server's autostart flag. A RemoteException triggers a re-lookup and a
	 * ProcessManagementException, as in the other forwarders.
	 */
	public boolean getAutostart() throws ProcessManagementException {
		try {
			return frameworkManager.getAutostart(getDigest());
		} catch (final RemoteException e) {
			frameworkManager = getFrameworkManager();
			logger.error(e);
			throw new ProcessManagementException(logger.error(16));
		}
	}

	/**
	 * Forwards the new autostart setting with the digest. Callers decide the boolean value.
	 */
	public void autostart(boolean on) throws ProcessManagementException {
		try {
			frameworkManager.autostart(on, getDigest());
		} catch (final RemoteException e) {
			frameworkManager = getFrameworkManager();
			logger.error(e);
			throw new ProcessManagementException(logger.error(16));
		}
	}

	
	/**
	 * Calls <code>FrameworkManagerRemote.shutdown()</code>.
	 * 
	 * @see FrameworkManagerRemote
	 */
	public void shutdown() {
		try {
			// Local subscriptions are cleared first, so they are gone even when the remote
			// shutdown fails.
			statusSession.unsubscribeAll();

			// A RemoteException here is swallowed, and the reference is not looked up again,
			// because shutdown declares no checked exception.
			frameworkManager.shutdown(getDigest());
		} catch (final RemoteException e) {
			/* Ignored. */
		}
	}

	/**
	 * Calls <code>StatusSession.subscribe()</code>.
	 * 
	 * @see StatusSession
	 */
	public void subscribe(final StatusListener client) {
		logger.debug1("FrameworkManagerProxy: subscribe: " + client);
		// Subscription is purely local to the StatusSession and does not use the remote reference.
		statusSession.subscribe(client);
	}

	/**
	 * Calls <code>StatusSession.unsubscribe()</code>.
	 * 
	 * @see StatusSession
	 */
	public void unsubscribe(final StatusListener client) {
		logger.debug1("FrameworkManagerProxy: unsubscribe: " + client);
		statusSession.unsubscribe(client);
	}

	public void unsubscribeAll() {
		statusSession.unsubscribeAll();
	}

	/**
	 * 
	 * @return The digest of the manager key of the server configuration, or
	 *         an empty array if it cannot be computed.
	 */
	private byte[] getDigest() {
		try {
			// Any exception while reading the configuration or computing the digest is caught, not
			// only digest errors.
			return Digest
					.getDigest(ServerConfiguration.getServerConfiguration()
							.getManagerKey());
		} catch (final Exception e) {
			logger.error(e);
			return new byte[0];
		}
	}
}
