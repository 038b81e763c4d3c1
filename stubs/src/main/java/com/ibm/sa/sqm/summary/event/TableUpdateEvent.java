package com.ibm.sa.sqm.summary.event;

import com.caldazo.service.spi.event.SessionEvent;
import com.ibm.sa.sqm.summary.spi.TableRecord;

/**
 * Stand-in for the summary product's table update message: a summary table got newer data.
 * Published under the URN "Summary" with event code 1.
 */
public class TableUpdateEvent extends SessionEvent {
	private static final long serialVersionUID = 1L;

	public static final String URN = "Summary";

	public static final int CODE = 1;

	private final TableRecord record;

	public TableUpdateEvent(TableRecord record) {
		super(UPDATE);
		this.record = record;
	}

	public TableRecord getTableRecord() {
		return record;
	}
}
