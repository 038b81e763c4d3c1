package com.ibm.sa.sqm.summary.service.session;

import com.caldazo.service.OMException;
import com.caldazo.service.event.SessionEventRegistrar;
import com.caldazo.service.session.GenericSessionRemote;
import com.caldazo.service.spi.session.Session;
import com.ibm.sa.sqm.summary.engine.data.MetadataLoader;
import com.ibm.sa.sqm.summary.event.TableUpdateEvent;
import com.ibm.sa.sqm.summary.service.spi.session.SummaryServiceRemote;
import com.ibm.sa.sqm.summary.spi.TableRecord;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Stand-in for the summary product's server session (URN "Summary", DN "default"). The summary
 * tables are those of {@link MetadataLoader}; the end time of a table's latest data is its
 * MAX(ENDTIME) in the sample database. {@link #refresh()} (the stand-in server's poll) publishes a
 * {@link TableUpdateEvent} when it grows.
 */
public class SummarySessionRemote extends GenericSessionRemote implements SummaryServiceRemote {
	private static final long serialVersionUID = 1L;

	public static final String URN = TableUpdateEvent.URN;

	private final String url;
	private final String user;
	private final String password;
	private List<String> tables;
	private transient Map<String, Date> known;

	public SummarySessionRemote(String url, String user, String password) throws RemoteException {
		super(URN, "default");
		this.url = url;
		this.user = user;
		this.password = password;
	}

	/** The summary tables, read from the catalogue at the first call. */
	private synchronized List<String> tables() throws OMException {
		if (tables == null) {
			try {
				tables = new ArrayList<String>(new TreeSet<String>(MetadataLoader.getSummaryTables().keySet()));
			} catch (Exception e) {
				throw new OMException("Cannot read the summary tables' catalogue", e);
			}
		}
		return tables;
	}

	public List<String> getSummaryList(String prefix) throws OMException {
		List<String> names = new ArrayList<String>();
		for (String t : tables()) {
			if (prefix == null || t.startsWith(prefix)) {
				names.add(t);
			}
		}
		return names;
	}

	public TableRecord[] getTableRecords() throws OMException {
		List<TableRecord> records = new ArrayList<TableRecord>();
		try (Connection c = DriverManager.getConnection(url, user, password); Statement st = c.createStatement()) {
			for (String t : tables()) {
				// a table name of the catalogue, not a value: it cannot be a parameter
				if (!t.matches("[A-Za-z0-9_]+")) {
					throw new OMException("Not a table name: " + t);
				}
				try (ResultSet rs = st.executeQuery("SELECT MAX(ENDTIME) FROM " + t)) {
					if (rs.next() && rs.getTimestamp(1) != null) {
						records.add(new TableRecord(t, new Date(rs.getTimestamp(1).getTime())));
					}
				}
			}
		} catch (SQLException e) {
			throw new OMException("Cannot read the summary tables", e);
		}
		return records.toArray(new TableRecord[0]);
	}

	public Session makeProxy() throws RemoteException {
		try {
			return new SummarySessionLocal(this);
		} catch (OMException e) {
			throw new RemoteException(e.getMessage(), e);
		}
	}

	public void release() {
	}

	/** Publishes the tables whose latest data is newer than at the last read. */
	public synchronized void refresh() throws OMException {
		boolean first = known == null;
		if (first) {
			known = new HashMap<String, Date>();
		}
		for (TableRecord r : getTableRecords()) {
			Date before = known.get(r.getTableName());
			if (before == null || before.before(r.getEndTime())) {
				known.put(r.getTableName(), r.getEndTime());
				if (!first) {
					SessionEventRegistrar.getSessionEventRegistry().publish(URN, TableUpdateEvent.CODE,
							new TableUpdateEvent(r));
				}
			}
		}
	}
}
