package com.ibm.sa.sqm.summary.engine.data;

import com.caldazo.lang.CTException;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.sm.rm.cache.RTCacheImpl;
import com.caldazo.xml.common.ParsingException;
import com.ibm.sa.cem.common.kpitables.api.KPITable;
import com.ibm.sa.cem.common.kpitables.xml.KPICatalog;
import com.ibm.sa.sqm.summary.util.SummaryConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the summary product's metadata loader: the summary tables are read from the
 * catalogue file of {@link SummaryConfiguration} with the KPI catalogue reader.
 */
public final class MetadataLoader {

	private MetadataLoader() {
	}

	/** The summary tables by name; a new map on every call. */
	public static Map<String, KPITable> getSummaryTables() throws OMException, ParsingException {
		String file;
		try {
			file = SummaryConfiguration.getTablesFile();
		} catch (CTException e) {
			throw new ParsingException(e);
		}
		return new HashMap<String, KPITable>(new KPICatalog(new RTCacheImpl()).readKPITables(file));
	}
}
