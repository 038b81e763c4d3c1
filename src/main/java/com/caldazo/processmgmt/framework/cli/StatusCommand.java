/*
 * A command that prints process statuses as a table, and can then keep printing updates. With no
 * names it shows every process, sorted. Each given name is resolved as a process first and
 * otherwise as a group. "-l" selects the seven-column layout, and "-f" subscribes this object and
 * waits forever so that each status update is printed as a new row.
 */
package com.caldazo.processmgmt.framework.cli;

import com.caldazo.processmgmt.ProcessManagementException;
import com.caldazo.processmgmt.configs.ProcessConfigurationException;
import com.caldazo.processmgmt.process.status.Status;
import com.caldazo.processmgmt.process.status.StatusListener;
import com.caldazo.processmgmt.util.TimestampUtil;
import com.caldazo.processmgmt.util.cli.Command;
import com.caldazo.processmgmt.util.cli.table.Table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class StatusCommand extends FrameworkCommand implements StatusListener {

	private static final long serialVersionUID = 3456711120L;

	private static final String[] HEADINGS_LONG = { "NAME", "STATE", "SINCE", "HOST", "GROUP", "STIME", "PID" };

	private static final String[] HEADINGS_SHORT = { "NAME", "STATE", "SINCE" };

	private static final char OPT_FOLLOW = 'f';

	private static final char OPT_LONG = 'l';

	/**
	 * Built by makeTable during the initial query and reused by onStatus in follow mode. run
	 * builds an empty table on error, so this field is set before any update arrives.
	 */
	private Table table = null;

	public StatusCommand(final String name) throws ProcessManagementException {
		super(name);
	}

	public StatusCommand(final String[] args) throws ProcessManagementException {
		super(args);
	}

	public static void main(final String args[]) {
		try {
			final Command command = new StatusCommand(args);

			FrameworkCommand.main(command);
		}
		catch (final ProcessManagementException e) {
			System.err.println("ERROR: Failed to execute the command: " + e.getMessage());
		}
	}

	/**
	 * The values follow the order of HEADINGS_LONG, so the two must be changed together.
	 */
	private Object[] getLongContents(final Status status) {
		return new Object[] { status.getName(), status.getState(), TimestampUtil.toString(status.getStateTime()),
				status.getProcessConfiguration().getHost(), status.getProcessConfiguration().getGroups(),
				TimestampUtil.toString(status.getStartTime()), status.getPid() };
	}

	private Object[] getShortContents(final Status status) {
		return new Object[] { status.getName(), status.getState(), TimestampUtil.toString(status.getStateTime()) };
	}

	private void getStatus() throws ProcessManagementException {
		final Status[] status = frameworkManager.getStatus();

		// Sorting uses the natural ordering of Status. The named-query path below is not sorted.
		Arrays.sort(status);

		print(status);
	}

	private void getStatus(final String[] names) throws ProcessManagementException {
		final List list = new ArrayList();

		// Rows follow the order of the names, and a group adds all its members. For example,
		// ["db", "web"], where db is a process and web a group of two, gives three rows.
		for (int i = 0; i < names.length; i++) {
			try {
				list.add(frameworkManager.getStatus(names[i]));
			}
			catch (final ProcessConfigurationException e) {
				try {
					list.addAll(Arrays.asList(frameworkManager.getGroupStatus(names[i])));
				}
				catch (final ProcessConfigurationException ee) {
					// If a name is neither a process nor a group, the process error is rethrown.
					// Results gathered so far are discarded, and nothing is printed.
					throw e;
				}
			}
		}

		print((Status[]) list.toArray(new Status[0]));
	}

	/**
	 * Never returns. The 15-second timed wait only keeps this thread alive, while updates arrive
	 * through onStatus. Interrupts are ignored, so the join in FrameworkCommand.main never
	 * completes and the process runs until killed.
	 */
	private void listen() {
		frameworkManager.subscribe(this);

		System.err.println("\nINFO: Listening for status changes...\n");

		while (true) {
			synchronized (this) {
				try {
					wait(1000 * 15);
				}
				catch (final InterruptedException e) {
					/* Nothing. */
				}
			}
		}
	}

	private Table makeTable(final Status[] status) {
		if (hasOpt(StatusCommand.OPT_LONG)) {
			table = new Table(StatusCommand.HEADINGS_LONG);

			for (int i = 0; i < status.length; i++) {
				table.addRow(getLongContents(status[i]));
			}
		}
		else {
			table = new Table(StatusCommand.HEADINGS_SHORT);

			for (int i = 0; i < status.length; i++) {
				table.addRow(getShortContents(status[i]));
			}
		}

		return table;
	}

	/**
	 * Each update adds one row to the table from the initial query, in the layout that query
	 * chose.
	 */
	public void onStatus(final Status status) {
		print(status);
	}

	private void print(final Status status) {
		if (hasOpt(StatusCommand.OPT_LONG)) {
			table.addRow(getLongContents(status)).print();
		}
		else {
			table.addRow(getShortContents(status)).print();
		}
	}

	private void print(final Status[] status) {
		final Table t = makeTable(status);

		t.print();
	}

	@Override
	public void run() {
		if (hasOpt('h')) {
			usage();
			return;
		}

		try {
			if (hasArgs()) {
				getStatus(args);
			}
			else {
				getStatus();
			}
		}
		catch (final ProcessManagementException e) {
			System.err.println("ERROR: " + e.getMessage());
			// Builds an empty table with headings so that follow mode still has a table for
			// onStatus to add rows to after a failed query.
			makeTable(new Status[0]);
		}

		if (hasOpt(StatusCommand.OPT_FOLLOW)) {
			listen();
		}
	}

	@Override
	public void usage() {
		System.out.println(getName() + ": query status of all processes");
		System.out.println(getName() + " <process>: query status of specified process");
		System.out.println(getName() + " -f [args]: (follow) query for status, then listen for status changes");
	}
}
