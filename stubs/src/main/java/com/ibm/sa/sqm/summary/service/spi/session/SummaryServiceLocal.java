package com.ibm.sa.sqm.summary.service.spi.session;

import com.caldazo.service.OMException;
import com.caldazo.service.spi.session.SessionLocal;
import com.ibm.sa.sqm.summary.spi.TableRecord;

import java.util.List;

/**
 * Stand-in for the summary product's local session (URN "Summary").
 */
public interface SummaryServiceLocal extends SessionLocal {

	/** The names of the summary tables starting with the prefix, all of them for null. */
	List<String> getSummaryList(String prefix) throws OMException;

	/** Each summary table with the end time of its latest data. */
	TableRecord[] getTableRecords() throws OMException;
}
