/*
 * Starts one DS engine server on a temporary copy of the sample conf directory. Through the
 * registry proxy it checks entity, dataset and service metadata, the UI layout answers, the
 * dump-state and reset tools, and how the repository manager reads its configuration files.
 * startServer copies conf, rewrites the relative paths in dsengine.properties to point at the
 * copy, sets WMCROOT, registers the sessions, sets engine id 1 and looks up cemanalysis1;
 * stopServer undoes these steps and deletes the copy. Every test shares the same copy and server,
 * so tests that edit files restore them in finally.
 */
package com.ibm.sa.sqm.dseng.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.spi.session.SessionRemote;
import com.ibm.sa.cem.crm.service.session.CRMSessionServer;
import com.ibm.sa.cem.customer.service.session.CustomerServiceProviderRemote;
import com.ibm.sa.sqm.dseng.DSEngineException;
import com.ibm.sa.sqm.dseng.FatalDSEngineException;
import com.ibm.sa.sqm.dseng.SampleFixture;
import com.ibm.sa.sqm.dseng.repository.RepositoryManager;
import com.ibm.sa.sqm.dseng.service.session.DSEngineProviderRemote;
import com.ibm.sa.sqm.dseng.service.session.DSEngineProviderRemote_Stub;
import com.ibm.sa.sqm.dseng.service.spi.session.DSEngineServiceLocal;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IEntity;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IMetaDataSet;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IServiceDefinition;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.EntityImpl;
import com.ibm.sa.sqm.dseng.util.EntityMerger;
import com.ibm.sa.sqm.summary.service.session.SummarySessionRemote;

/**
 * The DS engine server of the sample configuration (a copy of conf/ as WMCROOT), with the sample
 * database, an own RMI registry, the CRM session and the summary stand-in; every call goes through
 * the RMI stub of the registered engine, as from another process.
 */
@Timeout(120)
class DSEngineServerTest {

	/**
	 * Name of the layout file under the copy's dsengine/ui folder.
	 */
	private static final String LAYOUT = "layout.xml";

	/**
	 * WMCROOT before the tests, set back in stopServer.
	 */
	private static String oldRoot;
	private static Path root;
	private static SampleFixture fixture;
	private static DSEngineServer server;
	private static DSEngineServiceLocal engine;

	@BeforeAll
	static void startServer() throws Exception {
		oldRoot = SampleFixture.root();
		root = Files.createTempDirectory("h7root");
		copy(Paths.get(oldRoot, "conf"), root.resolve("conf"));
		// the sample's paths are relative to the working directory: point them at the copy
		Path props = root.resolve("conf/service/cem/dsengine/dsengine.properties");
		// A value such as "=conf/x" becomes "=<copy>/conf/x"; only paths directly after "=" are
		// rewritten.
		Files.writeString(props, Files.readString(props).replace("=conf/", "=" + root + "/conf/"));
		// Set before the fixture and the server are created.
		System.setProperty("WMCROOT", root.toString());
		fixture = new SampleFixture();
		fixture.register(new CRMSessionServer());
		fixture.register(new CustomerServiceProviderRemote(fixture::connect));
		fixture.register(new SummarySessionRemote(fixture.url, "", ""));
		// This id makes the engine register as cemanalysis1.
		System.setProperty("com.ibm.sa.cem.ds.engine.id", "1");
		server = new DSEngineServer();
		server.init(null, new String[0]);
		server.start();
		engine = lookup("cemanalysis1");
	}

	@AfterAll
	static void stopServer() throws Exception {
		if (server != null) {
			server.shutdown();
		}
		System.clearProperty("com.ibm.sa.cem.ds.engine.id");
		if (fixture != null) {
			fixture.close();
		}
		System.setProperty("WMCROOT", oldRoot);
		try (Stream<Path> files = Files.walk(root)) {
			// Reverse order deletes each file before its directory; failed deletes are ignored.
			files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
	}

	/** The engine's proxy, as another process gets it: the remote from the registry, then makeProxy. */
	private static DSEngineServiceLocal lookup(String urn) throws Exception {
		SessionRemote remote = (SessionRemote) LocateRegistry.getRegistry("localhost",
				Integer.getInteger(SessionRegistrar.REGISTRY_PORT)).lookup(urn + "/default");
		// The registry hands out the RMI stub, so every call goes across RMI.
		assertInstanceOf(DSEngineProviderRemote_Stub.class, remote);
		return (DSEngineServiceLocal) remote.makeProxy();
	}

	private static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				// The walk visits a directory before its contents, so each directory exists before
				// its files are copied into it. The first path maps to the target root itself.
				Files.copy(p, to.resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	private static Set<String> names(List<IEntity> entities) {
		Set<String> names = new TreeSet<String>();
		for (IEntity e : entities) {
			names.add(e.getName());
		}
		return names;
	}

	@Test
	void registersCemanalysisIdAndAnswersPing() throws Exception {
		assertTrue(engine.ping());
		// The same engine reached through the in-process registrar instead of RMI.
		assertTrue(((DSEngineServiceLocal) SessionRegistrar.getSessionRegistrar().lookupSession("cemanalysis1", "default")).ping());
	}

	@Test
	void servesEntityDatasetAndServiceMetadata() throws Exception {
		assertEquals(Set.of("Cell", "CRMBusiness", "CRMPerson", "DeviceType", "Service"), names(engine.getAllEntityMetadata()));
		// the two CRM modules' CRMPerson merged, and each namespace's own one
		assertEquals(8, engine.getEntityMetadata("CRMPerson").getProperties().getSize());
		assertEquals(7, engine.getEntityMetadata("CRMPerson", "crm.billing.person").getProperties().getSize());
		assertEquals(8, engine.getEntityMetadata("CRMPerson", "crm.care.person").getProperties().getSize());
		assertEquals(Set.of("CRMPerson"), names(engine.getAllEntityMetadata("crm.care.person")));
		assertEquals(2, engine.getEntitySearchParameters("Cell").getSize());
		assertEquals(3, engine.getEntityProperties("Cell").getSize());
		IMetaDataSet overview = engine.getDatasetMetadata("ServiceOverview");
		assertTrue(overview.isCompound());
		assertEquals(2, overview.getChildren().size());
		assertEquals(8, engine.getAllDatasetMetadata().size());
		Set<String> services = new TreeSet<String>();
		for (Object s : engine.getServiceDefinitions()) {
			services.add(((IServiceDefinition) s).getName());
		}
		assertEquals(Set.of("data", "default"), services);
		// Unknown entity or dataset names throw DSEngineException.
		assertThrows(DSEngineException.class, () -> engine.getEntityMetadata("NoSuchEntity"));
		assertThrows(DSEngineException.class, () -> engine.getDatasetMetadata("NoSuchDataset"));
	}

	/** A null namespace is the root one; an entity without small icon is served. */
	@Test
	void nullNamespaceIsRootAndSmallIconIsOptional() throws Exception {
		// The cast selects the String overload; the root namespace holds the three entities
		// outside the CRM namespaces.
		assertEquals(Set.of("Cell", "DeviceType", "Service"), names(engine.getAllEntityMetadata((String) null)));
		assertEquals(null, engine.getEntityMetadata("DeviceType").getSmallIconPath());
	}

	@Test
	void servesUiLayoutDefinitions() throws Exception {
		assertEquals(2, engine.getUIViewDefinitions(LAYOUT).size());
		assertEquals(2, engine.getUIViewControllerDefinitions(LAYOUT).size());
		assertEquals(2, engine.getUILayout(LAYOUT).getViews().get(0).getChildren().size());
		assertEquals(2, engine.getTransformers(LAYOUT).iterator().next().getAggregators().size());
		assertEquals(2, engine.getDataTips(LAYOUT).iterator().next().getTips().size());
		assertEquals(2, engine.getDrilldowns(LAYOUT).size());
		assertEquals("VIP", engine.getFilters(LAYOUT).iterator().next().getAttribute("value"));
		DSEngineException missing = assertThrows(DSEngineException.class, () -> engine.getUILayout("missing.xml"));
		// A missing layout file gives DSEngineException with a FatalDSEngineException as its
		// cause.
		assertInstanceOf(FatalDSEngineException.class, missing.getCause());

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// RepositoryBuilder.main prints its result, so System.out is captured and restored in
		// finally.
		System.setOut(new PrintStream(printed));
		try {
			com.ibm.sa.sqm.dseng.repository.ui.RepositoryBuilder.main(new String[] {
					root.resolve("conf/service/cem/dsengine/ui/" + LAYOUT).toString() });
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().startsWith("Load repository:"), printed.toString());
	}

	/** Both tools reach the engines of service.id.resolver.report (1) and .ui (2). */
	@Test
	void dumpStateAndResetReachEveryEngine() throws Exception {
		// A second engine with id 2 is registered so the tools have two engines to reach.
		DSEngineProviderRemote second = new DSEngineProviderRemote("2");
		fixture.register(second);
		List<String> dumps = new ArrayList<String>();
		Logger logger = Logger.getLogger("com.ibm.sa.sqm.dseng.repository.RepositoryImpl");
		Level level = logger.getLevel();
		// Records the thread name of each "Dump Complete." message; the level is raised to TRACE
		// for the call and restored afterwards.
		AppenderSkeleton appender = new AppenderSkeleton() {
			protected void append(LoggingEvent e) {
				if ("Dump Complete.".equals(e.getRenderedMessage())) {
					dumps.add(e.getThreadName());
				}
			}
			public void close() {
			}
			public boolean requiresLayout() {
				return false;
			}
		};
		logger.addAppender(appender);
		logger.setLevel(Level.TRACE);
		try {
			DSEngineServerDumpState.main(new String[0]);
		} finally {
			logger.removeAppender(appender);
			logger.setLevel(level);
		}
		// Two dumps: one per engine.
		assertEquals(2, dumps.size());

		Path cell = root.resolve("conf/service/cem/dsengine/entities/Cell.xml");
		Files.writeString(cell, Files.readString(cell).replace("<displayname>entity.cell</displayname>",
				"<displayname>entity.cell.changed</displayname>"));
		// The edited Cell.xml is not served until reset; after DSEngineServerReset, both engines
		// give the new key.
		assertEquals("entity.cell", engine.getEntityMetadata("Cell").getDisplayNameKey());
		DSEngineServerReset.main(new String[0]);
		assertEquals("entity.cell.changed", engine.getEntityMetadata("Cell").getDisplayNameKey());
		assertEquals("entity.cell.changed", lookup("cemanalysis2").getEntityMetadata("Cell").getDisplayNameKey());
	}

	/** A missing dsengine configuration is the intended fatal error, not an NPE. */
	@Test
	void missingConfigurationIsFatal() throws Exception {
		Path conf = root.resolve("conf/service/cem/dsengine/dsengine.properties");
		Path moved = root.resolve("dsengine.properties");
		// The configuration file is moved away; constructing a RepositoryManager then throws
		// FatalDSEngineException caused by ConfigurationException. The finally block moves the
		// file back.
		Files.move(conf, moved);
		try {
			FatalDSEngineException e = assertThrows(FatalDSEngineException.class, RepositoryManager::new);
			assertInstanceOf(com.caldazo.config.ConfigurationException.class, e.getCause());
		} finally {
			Files.move(moved, conf);
		}
	}

	/** Same-named entities that both have no search handler merge. */
	@Test
	void entitiesWithoutSearchHandlerMerge() throws Exception {
		List<IEntity> entities = new ArrayList<IEntity>();
		// Two entities with the same name and no search handler merge into one named Plain.
		for (int i = 0; i < 2; i++) {
			EntityImpl entity = new EntityImpl();
			entity.setName("Plain");
			entity.setDisplayNameKey("entity.plain");
			entities.add(entity);
		}
		assertEquals("Plain", new EntityMerger().merge(entities).getName());
	}

	@Test
	void upperCaseRepositorySuffixNamesItsProperties() throws Exception {
		Path dir = root.resolve("conf/service/cem/dsengine");
		Path props = dir.resolve("dsengine.properties");
		String old = Files.readString(props);
		// The repository file gets an upper-case suffix and the property is pointed at it. The
		// manager still finds Cell; the properties and the file are restored in finally.
		Files.move(dir.resolve("repository.xml"), dir.resolve("repository.XML"));
		Files.writeString(props, old.replace("filename=repository.xml", "filename=repository.XML"));
		try {
			assertTrue(new RepositoryManager().getRepository().getEntity("Cell") != null);
		} finally {
			Files.writeString(props, old);
			Files.move(dir.resolve("repository.XML"), dir.resolve("repository.xml"));
		}
	}
}
