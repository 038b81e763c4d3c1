/*
 * Loads the sample KPI tables, the summary tables and the customer relations once, builds every
 * report definition from them and keys each by label plus table name. Each test gets a definition
 * either from that map through report, which duplicates it and sets the range on the duplicate, or
 * from XML through parse, where the test sets the range itself. It then runs the definition
 * through QueryGenerator with run and compares the rows with SQL over the fact table. run reads
 * each result row into a map keyed by column label, in column order.
 */
package com.ibm.sa.sqm.dseng.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.sm.rm.cache.RTCacheImpl;
import com.ibm.sa.cem.common.kpitables.api.KPITable;
import com.ibm.sa.cem.common.kpitables.xml.KPICatalog;
import com.ibm.sa.cem.customer.service.session.CustomerServiceProviderRemote;
import com.ibm.sa.sqm.dseng.SampleFixture;
import com.ibm.sa.sqm.dseng.report.api.ReportDefinition;
import com.ibm.sa.sqm.dseng.report.loader.ReportParser;
import com.ibm.sa.sqm.summary.engine.data.MetadataLoader;

/**
 * The sample adapter's report definitions (dsquery/) turned into SQL by QueryGenerator and run on
 * the sample database; each result is checked against SQL written by hand on the fact rows.
 */
@Timeout(120)
class QueryGeneratorTest {

	private static SampleFixture sample;

	private static Map<String, KPITable> tables;

	private static Map<String, Relation> relations;

	/**
	 * Key is label followed by KPI table name, for example "VoiceSummaryCEM_VOICE_FT_CR"; a later
	 * definition with the same label and table replaces an earlier one.
	 */
	private static final Map<String, ReportDefinition> reports = new HashMap<String, ReportDefinition>();

	@TempDir
	Path dir;

	@BeforeAll
	static void load() throws Exception {
		sample = new SampleFixture();
		// This customer service gets no connection source.
		sample.register(new CustomerServiceProviderRemote(null));
		KPICatalog catalog = new KPICatalog(new RTCacheImpl());
		// Adapter tables come first; putAll then lets a summary table with the same name replace
		// one of them.
		tables = new HashMap<String, KPITable>(catalog.readKPITables(SampleFixture.root()
				+ "/conf/service/cem/adapters/sample/dstable/kpitables.xml"));
		tables.putAll(MetadataLoader.getSummaryTables());
		relations = catalog.getCustomerRelations();
		for (ReportDefinition rd : new ReportDefinitionLoader().loadReportDefinitions(tables, relations)) {
			reports.put(rd.getLabel() + rd.getKpiTable().getName(), rd);
		}
	}

	@AfterAll
	static void close() throws Exception {
		sample.close();
	}

	private static Date at(int day, int hour, int minute) {
		// Builds a timestamp in the sample data's month from day, hour and minute, zero-padded;
		// at(3, 2, 0) is day 3 at 02:00.
		return Timestamp.valueOf(String.format("2026-12-%02d %02d:%02d:00", day, hour, minute));
	}

	/** The report as the controller runs it: a duplicate, with the range and time buckets set. */
	private static ReportDefinition report(String label, String table, Date start, Date end, int unit, int length) {
		// An unknown label and table pair gives null here, and duplicate then throws.
		ReportDefinition rd = reports.get(label + table).duplicate();
		rd.setReportStartTime(start);
		rd.setReportEndTime(end);
		rd.setAggregationUnit(unit);
		rd.setAggregationPeriod(length);
		return rd;
	}

	private ReportDefinition parse(String xml, String table) throws Exception {
		// Each parse overwrites r.xml in the test's temporary directory, and only the first
		// definition parsed is used.
		Path file = Files.write(dir.resolve("r.xml"), xml.getBytes("UTF-8"));
		return new ReportParser(tables, relations).parseReport(file.toString(), table, null).get(0);
	}

	private static List<Map<String, Object>> run(ReportDefinition rd) throws Exception {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		try (Connection c = sample.connect()) {
			ResultSet rs = new QueryGenerator().execute(c, rd);
			// execute gives null when the generated SQL fails, which this assert reports.
			assertNotNull(rs, "the generated SQL failed");
			while (rs.next()) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					// Labels, not names, so aliases such as CALLS and IMSIS become the keys.
					row.put(rs.getMetaData().getColumnLabel(i), rs.getObject(i));
				}
				rows.add(row);
			}
			// The statement behind the result set is closed before the connection.
			rs.getStatement().close();
		}
		return rows;
	}

	private static long sum(List<Map<String, Object>> rows, String column) {
		long sum = 0;
		for (Map<String, Object> row : rows) {
			// A null in the column fails here, so the summed column must be filled in every row.
			sum += ((Number) row.get(column)).longValue();
		}
		return sum;
	}

	@Test
	void timeBucketsOfSeveralHoursOrMinutesGroupWholeBuckets() throws Exception {
		// Six hours in two-hour buckets give three rows. The second starts at 02:00, and its CALLS
		// equal the fact rows with STARTTIME_ID from 0200 up to, not including, 0400. One hour in
		// 15-minute buckets gives a single row at the start.
		List<Map<String, Object>> hours = run(report("VoiceSummary", "CEM_VOICE_FT_CR", at(3, 0, 0), at(3, 6, 0),
				Calendar.HOUR_OF_DAY, 2));
		List<Map<String, Object>> minutes = run(report("VoiceSummary", "CEM_VOICE_FT_CR", at(3, 0, 0), at(3, 1, 0),
				Calendar.MINUTE, 15));

		assertEquals(3, hours.size());
		assertEquals(at(3, 2, 0), hours.get(1).get("TIME"));
		assertEquals(sample.number("SELECT SUM(CALLS) FROM CEM_VOICE_FT_CR WHERE STARTTIME_ID >= 202612030200"
				+ " AND STARTTIME_ID < 202612030400"), ((Number) hours.get(1).get("CALLS")).longValue());
		assertEquals(1, minutes.size());
		assertEquals(at(3, 0, 0), minutes.get(0).get("TIME"));
	}

	@Test
	void filterLiteralsOfEveryKindGiveValidSql() throws Exception {
		// a date filter, null tests, and a distinct field with an input
		ReportDefinition rd = parse("<query label=\"F\"><field label=\"T\" groupBy=\"true\" invisible=\"true\"><column name=\"STARTTIME\"/>"
				+ "<filter><ge>2026-12-16 00:00:00</ge></filter></field>"
				+ "<field label=\"C\" groupBy=\"true\" invisible=\"true\"><column name=\"CAUSE_CODE_ID\"/><filter><isnotnull/></filter></field>"
				+ "<field label=\"D\" groupBy=\"true\"><column name=\"DEVICETYPE_ID\"/><filter><or><isnull/><ge>2003</ge></or></filter></field>"
				+ "<field label=\"IMSI\" alias=\"IMSIS\" distinct=\"true\"><column name=\"IMSI\"/><aggregate formula=\"count\"/><input/></field>"
				+ "<field label=\"Calls\" alias=\"CALLS\"><column name=\"CALLS\"/><aggregate formula=\"sum\"/></field></query>",
				"CEM_VOICE_FT_CR");
		rd.setReportStartTime(at(3, 0, 0));
		rd.setReportEndTime(at(17, 0, 0));
		rd.setAggregationUnit(Calendar.DAY_OF_MONTH);
		rd.setAggregationPeriod(1);
		// Two input values turn the distinct IMSI count into a filter on those IMSIs, and each row
		// counts both of them.
		rd.getField("IMSI").getInputHolder().setInputValues(new ArrayList<Object>(Arrays.asList("262010000000001", "262010000000002")));

		List<Map<String, Object>> rows = run(rd);

		// The expected sum combines every filter of the XML: date, not-null, the null-or-at-least
		// test, and the IMSI list.
		assertEquals(sample.number("SELECT SUM(CALLS) FROM CEM_VOICE_FT_CR WHERE STARTTIME >= TIMESTAMP '2026-12-16 00:00:00'"
				+ " AND CAUSE_CODE_ID IS NOT NULL AND (DEVICETYPE_ID IS NULL OR DEVICETYPE_ID >= 2003)"
				+ " AND IMSI IN ('262010000000001', '262010000000002')"), sum(rows, "CALLS"));
		assertEquals(2, rows.size());
		assertEquals(2L, ((Number) rows.get(0).get("IMSIS")).longValue());
	}

	@Test
	void definedSqlTakesParameterInputs() throws Exception {
		// {0} in the defined SQL takes the Min input; &gt; is the XML escape for >.
		ReportDefinition rd = parse("<query label=\"S\"><field label=\"Min\"><parameter type=\"INTEGER\"/><input/></field>"
				+ "<definedSQL inputs=\"Min\">SELECT COUNT(*) AS N FROM CEM_VOICE_FT_CR WHERE CALLS &gt;= {0}</definedSQL></query>",
				"CEM_VOICE_FT_CR");
		rd.setReportStartTime(at(3, 0, 0));
		rd.setReportEndTime(at(17, 0, 0));
		rd.getField("Min").getInputHolder().setInputValues(new ArrayList<Object>(Arrays.asList(20)));

		List<Map<String, Object>> rows = run(rd);

		assertEquals(sample.number("SELECT COUNT(*) FROM CEM_VOICE_FT_CR WHERE CALLS >= 20"), sum(rows, "N"));
	}

	@Test
	void nullLastInputValueGivesNoDanglingComma() throws Exception {
		ReportDefinition rd = report("VoiceByGroup", "CEM_VOICE_FT_CG", at(3, 0, 0), at(17, 0, 0), Calendar.DAY_OF_MONTH, 1);
		// The input list ends in null. The sum must equal group 1 alone, so the null value adds
		// nothing to the generated IN list, not even a trailing comma.
		rd.getField("CustomerGroup.id").getInputHolder().setInputValues(new ArrayList<Object>(Arrays.asList(1L, null)));

		List<Map<String, Object>> rows = run(rd);

		assertEquals(sample.number("SELECT SUM(k.CALLS) FROM CEM_VOICE_FT_CG k, CRM_CUSTOMER c, CEM_CUSTOMER_ASSOC a"
				+ " WHERE k.IMSI = c.IMSI AND c.ID = a.CUSTOMER_ID AND a.CUSTOMER_GROUP_ID = 1"
				+ " AND k.STARTTIME >= TIMESTAMP '2026-12-03 00:00:00' AND k.STARTTIME < TIMESTAMP '2026-12-17 00:00:00'"),
				sum(rows, "CALLS"));
	}
}
