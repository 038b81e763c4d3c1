package com.caldazo.om.support.discovery;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.concurrent.TimeUnit;

import com.caldazo.om.support.event.GenericEventSession;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.dom.resource.session.ResourceManagementServer;

/**
 * Test fixture: a second JVM hosting the RESOURCES Management session (on a given server DN) and
 * Event session (DN "DEFAULT") over its own in-memory copy of conf/db/20_resources.sql, bound in
 * the registry at the given port. Each line sent is run as SQL, then the resources are read again
 * (publishing the changes); the JVM answers "DONE" and ends when its input closes.
 */
public final class OtherJvm implements AutoCloseable {

	private final Process process;

	private final BufferedReader out;

	private final Writer in;

	private OtherJvm(Process process) {
		this.process = process;
		this.out = new BufferedReader(new InputStreamReader(process.getInputStream(),
				StandardCharsets.UTF_8));
		this.in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
	}

	/**
	 * Starts the JVM and waits until its sessions are bound.
	 */
	public static OtherJvm start(int registryPort, String serverDN) throws IOException {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator
				+ "java";
		Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				"-DWMCROOT=" + System.getProperty("WMCROOT"), "-Dcom.caldazo.registry.port="
						+ registryPort, "-Dcom.caldazo.om.serverdn=other-jvm",
				OtherJvm.class.getName(), serverDN).redirectError(ProcessBuilder.Redirect.INHERIT)
				.start();
		OtherJvm jvm = new OtherJvm(p);
		jvm.expectDone();
		return jvm;
	}

	/**
	 * Runs one SQL statement in the other JVM's database and lets it publish the changes.
	 */
	public void sql(String statement) throws IOException {
		in.write(statement + "\n");
		in.flush();
		expectDone();
	}

	private void expectDone() throws IOException {
		String line;
		while ((line = out.readLine()) != null && !line.equals("DONE")) {
			// other output of the JVM
		}
		if (line == null) {
			throw new IOException("The other JVM ended");
		}
	}

	public void close() throws Exception {
		in.close();
		if (!process.waitFor(20, TimeUnit.SECONDS)) {
			process.destroyForcibly();
		}
	}

	public static void main(String[] args) throws Exception {
		String url = "jdbc:h2:mem:other;MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH";
		try (Connection db = DriverManager.getConnection(url);
				Statement statement = db.createStatement()) {
			statement.execute("RUNSCRIPT FROM '" + System.getProperty("WMCROOT")
					+ "/conf/db/20_resources.sql'");
			RTCache.init();
			GenericEventSession events = new GenericEventSession("RESOURCES", "DEFAULT",
					new String[] { "Create", "Update", "Delete" });
			ResourceManagementServer resources = new ResourceManagementServer(args[0],
					RTCache.getInstance(), url, "", "", events);
			SessionRegistryImpl.getSessionRegistry().registerSession(resources);
			SessionRegistryImpl.getSessionRegistry().registerSession(events);
			System.out.println("DONE");
			BufferedReader commands = new BufferedReader(new InputStreamReader(System.in,
					StandardCharsets.UTF_8));
			for (String line = commands.readLine(); line != null; line = commands.readLine()) {
				statement.execute(line);
				resources.refresh();
				System.out.println("DONE");
			}
			SessionRegistryImpl.getSessionRegistry().unregisterSession(resources);
			SessionRegistryImpl.getSessionRegistry().unregisterSession(events);
		}
		System.exit(0);
	}
}
