package com.ibm.sa.sqm.summary.event;

import com.caldazo.service.OMException;
import com.caldazo.service.event.SessionEventRegistrar;
import com.caldazo.service.spi.event.SessionEvent;
import com.caldazo.service.spi.event.SessionEventCallback;
import com.ibm.sa.sqm.summary.spi.TableRecord;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for the summary product's table update receiver: queues the table records of the
 * {@link TableUpdateEvent}s published after its creation.
 */
public class TableUpdateReceiver implements SessionEventCallback {

	private final ConcurrentLinkedQueue<TableRecord> queue = new ConcurrentLinkedQueue<TableRecord>();

	public TableUpdateReceiver() throws OMException {
		SessionEventRegistrar.getSessionEventRegistry().register(TableUpdateEvent.URN, this, TableUpdateEvent.CODE);
	}

	/** The oldest record not yet taken, null when there is none; does not wait. */
	public TableRecord getMessage() {
		return queue.poll();
	}

	public void onEvent(SessionEvent event) {
		if (event instanceof TableUpdateEvent) {
			queue.add(((TableUpdateEvent) event).getTableRecord());
		}
	}

	public void sessionUp() {
	}

	public void sessionDown() {
	}
}
