/*
 * Checks how SummaryAggregator splits a voice query's time range into contexts over the weekly,
 * daily and raw fact tables. One fixture serves all tests: it is started before them, registers a
 * customer-service remote and a summary-session remote on its URL, and only then is
 * SummaryAggregator.init called. It is closed after all tests. The contexts helper builds the
 * parameter map, asks the aggregator for contexts and turns each one into "table start end", so
 * every assertion checks both the split and the order of the contexts.
 */
package com.ibm.sa.sqm.dseng.summary;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.ibm.sa.cem.customer.service.session.CustomerServiceProviderRemote;
import com.ibm.sa.sqm.dseng.SampleFixture;
import com.ibm.sa.sqm.summary.service.session.SummarySessionRemote;

/**
 * The tables a voice query reads, chosen by the sample adapter's decision tree: the weekly table
 * holds the week 2026-12-05..12 (Saturday weeks), the daily table the days up to 2026-12-16.
 */
@Timeout(60)
class SummaryAggregatorTest {

	/**
	 * Shows only month, day and time, since every date in these tests falls in December 2026.
	 */
	private static final SimpleDateFormat DAY = new SimpleDateFormat("MM-dd HH:mm");

	private static SampleFixture sample;

	@BeforeAll
	static void init() throws Exception {
		sample = new SampleFixture();
		sample.register(new CustomerServiceProviderRemote(null));
		sample.register(new SummarySessionRemote(sample.url, "", ""));
		SummaryAggregator.init();
	}

	@AfterAll
	static void close() throws Exception {
		sample.close();
	}

	/**
	 * For example, at(4, 0) parses "2026-12-04 00:00:00"; a Timestamp is a Date, so it can go
	 * straight into the parameters.
	 */
	private static Date at(int day, int hour) {
		return Timestamp.valueOf(String.format("2026-12-%02d %02d:00:00", day, hour));
	}

	private static List<String> contexts(String table, Date start, Date end, String... more) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cmd_StartTime", start);
		params.put("cmd_EndTime", end);
		for (String key : more) {
			// Each extra key maps to a mutable list that holds 1L; giving CustomerGroup.id this
			// way sends the whole query to the CEM_VOICE_FT_CG table.
			params.put(key, new ArrayList<Object>(Arrays.asList(1L)));
		}
		List<String> found = new ArrayList<String>();
		// The contexts are listed in the order the aggregator returns them, and the assertions
		// compare lists, so a change in that order fails the tests.
		for (SummaryContext c : SummaryAggregator.getSummaryContext(table, "VoiceSummary", params)) {
			found.add(c.getFactTable() + " " + DAY.format(c.getExecutionParameters().get("cmd_StartTime"))
					+ " " + DAY.format(c.getExecutionParameters().get("cmd_EndTime")));
		}
		return found;
	}

	@Test
	void wholeWeeksAndDaysAreReadFromTheSummaryTablesAsFarAsSummarised() throws Exception {
		// starts at midnight of a Friday; the weekly table is summarised up to the 12th only
		assertEquals(Arrays.asList("CEM_VOICE_WEEKLY 12-05 00:00 12-12 00:00",
				"CEM_VOICE_DAILY 12-04 00:00 12-05 00:00", "CEM_VOICE_DAILY 12-12 00:00 12-16 00:00",
				"CEM_VOICE_FT_CR 12-16 00:00 12-20 00:00"), contexts("CEM_VOICE_FT_CR", at(4, 0), at(20, 0)));
		// a range starting mid-day and ending inside the last summarised day
		assertEquals(Arrays.asList("CEM_VOICE_DAILY 12-04 00:00 12-06 00:00",
				"CEM_VOICE_FT_CR 12-03 10:00 12-04 00:00", "CEM_VOICE_FT_CR 12-06 00:00 12-06 06:00"),
				contexts("CEM_VOICE_FT_CR", at(3, 10), at(6, 6)));
	}

	@Test
	void aWeekStartingOnTheSummaryWeekDayIsReadFromTheWeeklyTable() throws Exception {
		// 12-05 00:00 to 12-12 00:00 covers exactly the one summarised week, so no daily or raw
		// pieces are left over.
		assertEquals(Arrays.asList("CEM_VOICE_WEEKLY 12-05 00:00 12-12 00:00"),
				contexts("CEM_VOICE_FT_CR", at(5, 0), at(12, 0)));
	}

	@Test
	void otherQueriesReadOneFactTable() throws Exception {
		assertEquals(Arrays.asList("CEM_VOICE_FT_CG 12-04 00:00 12-20 00:00"),
				contexts("CEM_VOICE_FT_CR", at(4, 0), at(20, 0), "CustomerGroup.id"));
		// The range lies inside 12-16, past the last summarised day, so it is read raw and keeps
		// its hours.
		assertEquals(Arrays.asList("CEM_VOICE_FT_CR 12-16 02:00 12-16 05:00"),
				contexts("CEM_VOICE_FT_CR", at(16, 2), at(16, 5)));
		// no decision tree for the data table
		assertEquals(Arrays.asList("CEM_DATA_FT_CR 12-04 00:00 12-20 00:00"),
				contexts("CEM_DATA_FT_CR", at(4, 0), at(20, 0)));
	}
}
