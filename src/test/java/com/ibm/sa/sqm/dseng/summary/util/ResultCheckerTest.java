/*
 * Checks ResultChecker against a temporary WMCROOT whose conf/service/cem/common.properties turns
 * it on and sends its output to root/rc. The test sets the root and application name as system
 * properties and fetches checkers. It flushes rows to the log and writes a CSV file, then reads
 * both back. It also compares two result lists that hold the same row twice. The finally block
 * puts the old root back and clears the application name, so other tests see the same properties
 * as before.
 */
package com.ibm.sa.sqm.dseng.summary.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.sa.sqm.dseng.cache.service.ServiceInfo;
import com.ibm.sa.sqm.dseng.service.spi.query.QueryParameters;
import com.ibm.sa.sqm.dseng.service.spi.repository.IRepository;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.MetaDataItemImpl;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.MetaDataSetImpl;

/**
 * ResultChecker switched on by resultchecker.active in service/cem/common: its log lines and its
 * CSV result files.
 */
@Timeout(30)
class ResultCheckerTest {

	@TempDir
	Path root;

	@Test
	void writesResultsToItsLogOnceAndToCsvFiles() throws Exception {
		String oldRoot = System.getProperty("WMCROOT");
		Path conf = Files.createDirectories(root.resolve("conf/service/cem"));
		// Properties.load treats a backslash as an escape, so a Windows path is written with
		// forward slashes; ISO-8859-1 is the encoding that load(InputStream) reads.
		Files.write(conf.resolve("common.properties"), ("resultchecker.active=true\nresultchecker.directory="
				+ root.resolve("rc").toString().replace('\\', '/') + "\n").getBytes(StandardCharsets.ISO_8859_1));
		System.setProperty("WMCROOT", root.toString());
		// This name sets both the folder and the log file name, giving
		// rc/h8rc/h8rc-resultchecker.txt.
		System.setProperty("application.name", "h8rc");
		try {
			// A checker is fetched both before and after forceUsage; the log check below expects
			// exactly one line with the VoiceSummary result set.
			ResultChecker.get("first");
			ResultChecker.forceUsage();
			ResultChecker checker = ResultChecker.get("VoiceSummary", "arg1");
			checker.flushResults(Arrays.asList("row one", "row two"));

			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("CALLS", 5);
			QueryParameters params = new QueryParameters();
			params.setResultSetName("VoiceSummary");
			params.setService(new ServiceInfo(1, "Voice", "voice"));
			params.put("cmd_StartTime", Timestamp.valueOf("2026-12-03 00:00:00"));
			params.put("cmd_EndTime", Timestamp.valueOf("2026-12-04 00:00:00"));
			// The file name joins the result set name, the service name (second ServiceInfo
			// argument), start and end as yyyyMMddHHmm and the suffix:
			// VoiceSummary.Voice.202612030000.202612040000.aggregated.csv.
			String csv = ResultChecker.writeResultsToFile(Arrays.asList(row), params, repository(), "aggregated");

			assertEquals("VoiceSummary.Voice.202612030000.202612040000.aggregated.csv", new File(csv).getName());
			// Each row is written as column=value, so the one row with CALLS 5 gives the single
			// line CALLS=5.
			assertEquals(Arrays.asList("CALLS=5"), Files.readAllLines(Path.of(csv)));
			List<String> log = Files.readAllLines(root.resolve("rc/h8rc/h8rc-resultchecker.txt"));
			assertEquals(1, log.stream().filter(l -> l.contains("|VoiceSummary|")).count(), log.toString());
			assertTrue(log.contains("row two"), log.toString());
			// identical results that hold one row twice match
			params.setResultSetName("Metrics");
			// The check passes when this call returns without throwing.
			ResultChecker.get("Metrics").assertResultsEqual(Arrays.asList(row, row), Arrays.asList(row, row), params,
					repository());
		} finally {
			System.setProperty("WMCROOT", oldRoot);
			System.clearProperty("application.name");
		}
	}

	/** A repository holding the dataset VoiceSummary with the data item CALLS. */
	private static IRepository repository() {
		MetaDataSetImpl dataset = new MetaDataSetImpl();
		dataset.setName("VoiceSummary");
		MetaDataItemImpl item = new MetaDataItemImpl();
		item.setName("CALLS");
		dataset.addDataItem(item);
		// Every other IRepository method returns null, so only getDataset calls are served; the
		// name it is given is ignored.
		return (IRepository) Proxy.newProxyInstance(IRepository.class.getClassLoader(), new Class<?>[] { IRepository.class },
				(proxy, method, args) -> "getDataset".equals(method.getName()) ? dataset : null);
	}
}
