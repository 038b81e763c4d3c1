/*
 * Stand-in for the servers of other products that the parts talk to (resource management, and the
 * services that later sections of README name), in one process. See README, "Session discovery
 * and the stand-in server".
 */
package standin;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.caldazo.bootstrap.DefaultProcessController;
import com.caldazo.bootstrap.spi.ProcessController;
import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.support.discovery.SessionRegistryImpl;
import com.caldazo.om.support.event.GenericEventSession;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.server.GenericOMServer;
import com.caldazo.service.spi.session.SessionRemote;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.dom.resource.session.ResourceManagementServer;

/**
 * One server process for the stand-ins. init builds the sessions (one line each, below), start
 * registers them and starts the polls, shutdown stops the polls and unregisters them.
 * Configuration: ${WMCROOT}/conf/standin/server.properties (db.url, db.user, db.password,
 * poll.seconds).
 */
public class StandInServer extends GenericOMServer {

	private static final CTLogger logger = LoggingManager.getLogger(StandInServer.class);

	/** A task run at every poll. */
	public interface Poll {
		void run() throws Exception;
	}

	private final List<SessionRemote> sessions = new ArrayList<SessionRemote>();

	private final List<com.caldazo.om.sessions.SessionRemote> omSessions = new ArrayList<com.caldazo.om.sessions.SessionRemote>();

	private final List<Poll> polls = new ArrayList<Poll>();

	private Properties config;

	private ScheduledExecutorService poller;

	@Override
	public void init(ProcessController controller, String[] args) throws Exception {
		super.init(controller, args);
		config = ((URLPropertiesConfiguration) ConfigurationManagerFactory.getInstance().lookup(
				"standin", "server")).getProperties();
		Class.forName("oracle.jdbc.driver.OracleDriver");
		String url = config.getProperty("db.url");
		String user = config.getProperty("db.user", "");
		String password = config.getProperty("db.password", "");

		// Resource management: RESOURCES/Management/Default and RESOURCES/Event/DEFAULT.
		GenericEventSession resourceEvents = new GenericEventSession(ResourceManagementServer.ENTITY,
				"DEFAULT", new String[] { "Create", "Update", "Delete" });
		RTCache.init();
		ResourceManagementServer resources = new ResourceManagementServer("Default",
				RTCache.getInstance(), url, user, password, resourceEvents);
		omSessions.add(resourceEvents);
		omSessions.add(resources);
		polls.add(resources::refresh);
		// Service management: sqm.service/default (SVC_* tables; service events on changed rows).
		com.ibm.sa.sqm.svc.service.session.ServiceManagementSessionRemote services = new com.ibm.sa.sqm.svc.service.session.ServiceManagementSessionRemote(url, user, password);
		sessions.add(services);
		polls.add(services::refresh);
		// KPI model: kpimodel/default (KPI_MODEL_METRIC table).
		sessions.add(new com.caldazo.sqm.kpi.model.service.session.KPIModelSessionRemote(url, user, password));
		// Summary service: Summary/default (summary tables of service/sqm/summary; table updates on new data).
		com.ibm.sa.sqm.summary.service.session.SummarySessionRemote summary = new com.ibm.sa.sqm.summary.service.session.SummarySessionRemote(url, user, password);
		sessions.add(summary);
		polls.add(summary::refresh);
		// Customer service: customer/default (relation XML per customer type, groups from the DB).
		com.ibm.sa.cem.customer.service.session.CustomerServiceProviderRemote customers =
				new com.ibm.sa.cem.customer.service.session.CustomerServiceProviderRemote(this::connect);
		sessions.add(customers);
		polls.add(customers::pollGroups);
	}

	/**
	 * @return a new connection to the sample database of the configuration
	 */
	public Connection connect() throws SQLException {
		return DriverManager.getConnection(config.getProperty("db.url"),
				config.getProperty("db.user", ""), config.getProperty("db.password", ""));
	}

	@Override
	public void start() throws Exception {
		for (com.caldazo.om.sessions.SessionRemote session : omSessions) {
			SessionRegistryImpl.getSessionRegistry().registerSession(session);
		}
		for (SessionRemote session : sessions) {
			SessionRegistrar.getSessionRegistrar().registerSession(session);
		}
		long seconds = Long.parseLong(config.getProperty("poll.seconds", "5").trim());
		poller = Executors.newSingleThreadScheduledExecutor();
		poller.scheduleWithFixedDelay(this::pollAll, seconds, seconds, TimeUnit.SECONDS);
		super.start();
	}

	private void pollAll() {
		for (Poll poll : polls) {
			try {
				poll.run();
			} catch (Exception e) {
				logger.error(e);
			}
		}
	}

	@Override
	public void shutdown() {
		if (poller != null) {
			poller.shutdownNow();
		}
		for (com.caldazo.om.sessions.SessionRemote session : omSessions) {
			try {
				SessionRegistryImpl.getSessionRegistry().unregisterSession(session);
			} catch (Exception e) {
				logger.error(e);
			}
		}
		for (SessionRemote session : sessions) {
			try {
				SessionRegistrar.getSessionRegistrar().unregisterSession(session);
				session.release();
			} catch (Exception e) {
				logger.error(e);
			}
		}
		super.shutdown();
	}

	/**
	 * Runs the server; a failure to start ends the process with status 1.
	 */
	public static void main(String[] args) {
		try {
			DefaultProcessController.main(new StandInServer(), args);
		} catch (Exception e) {
			logger.fatal(e);
			System.exit(1);
		}
	}
}
