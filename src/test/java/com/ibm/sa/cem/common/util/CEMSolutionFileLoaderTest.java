/*
 * Checks that CEMSolutionFileLoader.findFiles, given a path relative to an adapter, calls
 * foundFile once for each adapter directory under conf/service/cem/adapters of WMCROOT that holds
 * that file. Each test points WMCROOT at its temp directory, and restore() puts the earlier value
 * back or clears it.
 */
package com.ibm.sa.cem.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.caldazo.xml.common.ParsingException;

class CEMSolutionFileLoaderTest {

	/**
	 * Captured when the test instance is made, before the test overwrites the property.
	 */
	private final String wmcroot = System.getProperty("WMCROOT");

	@TempDir
	Path root;

	@AfterEach
	void restore() {
		if (wmcroot == null) {
			System.clearProperty("WMCROOT");
		} else {
			System.setProperty("WMCROOT", wmcroot);
		}
	}

	/**
	 * Records each path instead of parsing it, so the test can compare exactly which files were
	 * found.
	 */
	private static class Collector extends CEMSolutionFileLoader {
		final List<String> found = new ArrayList<String>();

		@Override
		public void foundFile(String filePath) throws ParsingException {
			found.add(filePath);
		}
	}

	@Test
	void findsTheFileInEveryAdapterThatHasIt() throws Exception {
		Path adapters = root.resolve("conf/service/cem/adapters");
		for (String adapter : new String[] { "alpha", "beta" }) {
			Files.createDirectories(adapters.resolve(adapter).resolve("dsquery"));
			Files.writeString(adapters.resolve(adapter).resolve("dsquery/index.xml"), "<index/>");
		}
		// gamma has the folder but no index.xml, so it must not be reported.
		Files.createDirectories(adapters.resolve("gamma/dsquery"));
		// a plain file in the adapters folder is no adapter
		Files.writeString(adapters.resolve("dsquery"), "x");
		System.setProperty("WMCROOT", root.toString());

		// The solution directory is WMCROOT joined with conf/service/cem/adapters using '/'.
		assertEquals(root + "/conf/service/cem/adapters", CEMUtil.getCEMSolutionDirectory());
		Collector c = new Collector();
		c.findFiles("dsquery/index.xml");
		Set<String> expected = new HashSet<String>();
		// Each reported path is the adapter directory, the platform separator, then the relative
		// name exactly as passed.
		expected.add(adapters.resolve("alpha") + File.separator + "dsquery/index.xml");
		expected.add(adapters.resolve("beta") + File.separator + "dsquery/index.xml");
		assertEquals(expected, new HashSet<String>(c.found));
		// The size check catches duplicates that the set comparison would hide.
		assertEquals(2, c.found.size());
	}

	@Test
	void missingSolutionDirectoryFindsNothing() throws Exception {
		// A missing solution directory gives no exception and no foundFile calls.
		System.setProperty("WMCROOT", root.resolve("absent").toString());
		Collector c = new Collector();
		c.findFiles("dsquery/index.xml");
		assertTrue(c.found.isEmpty());
	}
}
