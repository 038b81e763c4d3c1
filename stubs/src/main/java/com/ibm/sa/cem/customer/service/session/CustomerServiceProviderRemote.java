/*
 * Stand-in for the customer service of the customer management product, which cannot be had
 * here. See README, "KPI table catalogue and resource cache".
 */
package com.ibm.sa.cem.customer.service.session;

import java.io.File;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import com.caldazo.config.url.URLSubstitutionParser;
import com.caldazo.service.event.SessionEventRegistrar;
import com.caldazo.service.session.GenericSessionRemote;
import com.caldazo.service.spi.session.Session;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.ibm.sa.cem.customer.CustomerException;
import com.ibm.sa.cem.customer.service.spi.event.CustomerEvent;
import com.ibm.sa.cem.customer.service.spi.transfer.CustomerGroup;
import com.ibm.sa.cem.customer.service.spi.transfer.CustomerScope;
import com.ibm.sa.cem.customer.service.spi.transfer.CustomerType;
import com.ibm.sa.cem.customer.service.spi.session.CustomerServiceRemote;

/**
 * Stand-in for the customer service session of the customer management product, bound as
 * "customer"/"default". A customer type is known when its relation XML
 * ${WMCROOT}/conf/service/cem/customer/&lt;type&gt;.xml exists; that file names the customer table
 * and its columns.
 */
public class CustomerServiceProviderRemote extends GenericSessionRemote implements CustomerServiceRemote {

	private static final long serialVersionUID = 1L;

	public static final String URN = "customer";

	public static final String DN = "default";

	private static final String RELATION_DIRECTORY = "${WMCROOT}/conf/service/cem/customer";

	/** Connections to the sample database (customer groups), null without one. */
	private final Callable<Connection> db;

	/** Customer groups as last polled: id to name and type. */
	private Map<Long, CustomerGroup> polledGroups;

	public CustomerServiceProviderRemote(Callable<Connection> db) throws RemoteException {
		super(URN, DN);
		this.db = db;
	}

	public String lookupCustomerRelation(String type) throws CustomerException {
		if (type == null || type.trim().length() == 0 || type.indexOf('/') >= 0 || type.indexOf('\\') >= 0) {
			throw new CustomerException("Invalid customer type: " + type);
		}
		File file = new File(URLSubstitutionParser.applySubstitutions(RELATION_DIRECTORY, null), type + ".xml");
		if (!file.isFile()) {
			throw new CustomerException("Unknown customer type: " + type);
		}
		return file.getPath();
	}

	public Session makeProxy() throws RemoteException {
		try {
			return new CustomerServiceProviderLocal(this);
		} catch (Exception e) {
			throw new RemoteException("Cannot make the customer session proxy", e);
		}
	}

	public void release() throws RemoteException {
		UnicastRemoteObject.unexportObject(this, true);
	}

	public List<CustomerType> searchForAllCustomerTypes() {
		List<CustomerType> types = new ArrayList<CustomerType>();
		String[] files = new File(URLSubstitutionParser.applySubstitutions(RELATION_DIRECTORY, null)).list();
		if (files != null) {
			Arrays.sort(files);
			for (String file : files) {
				if (file.endsWith(".xml")) {
					types.add(new CustomerType(file.substring(0, file.length() - 4)));
				}
			}
		}
		return types;
	}

	public EntityValueIterator searchForAllCustomers(CustomerType type, CustomerScope scope, boolean withMembers)
			throws CustomerException, RemoteException {
		List<EntityValue> groups = new ArrayList<EntityValue>();
		for (CustomerGroup group : readGroups().values()) {
			if (group.getCustomerType().getTypeName().equals(type.getTypeName())) {
				groups.add(group);
			}
		}
		return new Chunks(groups);
	}

	public CustomerGroup searchForCustomerGroupById(long id, boolean withMembers) throws CustomerException {
		return readGroups().get(id);
	}

	/**
	 * Publishes a CustomerEvent (urn "customer", code 2) for each group created, changed or deleted
	 * in the database since the last poll.
	 */
	public void pollGroups() throws Exception {
		Map<Long, CustomerGroup> now = readGroups();
		Map<Long, CustomerGroup> before = polledGroups;
		polledGroups = now;
		if (before == null) {
			return;
		}
		for (CustomerGroup group : now.values()) {
			CustomerGroup old = before.get(group.getId());
			if (old == null) {
				publish(new CustomerEvent(CustomerEvent.CREATE, group));
			} else if (!old.getName().equals(group.getName())
					|| !old.getCustomerType().getTypeName().equals(group.getCustomerType().getTypeName())) {
				publish(new CustomerEvent(CustomerEvent.UPDATE, group));
			}
		}
		for (CustomerGroup group : before.values()) {
			if (!now.containsKey(group.getId())) {
				publish(new CustomerEvent(CustomerEvent.DELETE, group));
			}
		}
	}

	private static void publish(CustomerEvent event) throws Exception {
		SessionEventRegistrar.getSessionEventRegistry().publish(URN, 2, event);
	}

	/** All rows of CEM_CUSTOMER_GROUP by id, in id order. */
	private Map<Long, CustomerGroup> readGroups() throws CustomerException {
		if (db == null) {
			throw new CustomerException("No customer database");
		}
		Map<Long, CustomerGroup> groups = new java.util.LinkedHashMap<Long, CustomerGroup>();
		try (Connection c = db.call();
				PreparedStatement st = c.prepareStatement("SELECT ID, NAME, CUSTOMER_TYPE FROM CEM_CUSTOMER_GROUP ORDER BY ID");
				ResultSet rows = st.executeQuery()) {
			while (rows.next()) {
				groups.put(rows.getLong(1), new CustomerGroup(rows.getLong(1), rows.getString(2), new CustomerType(rows.getString(3))));
			}
		} catch (Exception e) {
			throw new CustomerException("Cannot read the customer groups: " + e.getMessage());
		}
		return groups;
	}

	/** A remote iterator over a list of entities; release unexports it. */
	private static final class Chunks extends UnicastRemoteObject implements EntityValueIterator {

		private static final long serialVersionUID = 1L;

		private final List<EntityValue> values;

		private int next;

		Chunks(List<EntityValue> values) throws RemoteException {
			this.values = values;
		}

		public synchronized EntityValue[] getNext(int count) {
			int end = Math.min(values.size(), next + count);
			EntityValue[] chunk = values.subList(next, end).toArray(new EntityValue[0]);
			next = end;
			return chunk;
		}

		public void release() throws RemoteException {
			try {
				unexportObject(this, true);
			} catch (java.rmi.NoSuchObjectException released) {
				// released before
			}
		}
	}
}
