/*
 * Stand-in for the resource-management product (its resource types, resources and sessions),
 * which cannot be had here. See README, "Session discovery and the stand-in server".
 */
package com.caldazo.sm.rm.dom.resource.session;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.caldazo.om.events.Event;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.sessions.Session;
import com.caldazo.om.support.event.GenericEvent;
import com.caldazo.om.support.event.GenericEventSession;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.rm.dom.resource.aliases.AliasContent;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.rm.om.common.ResourceEntityValue;

/**
 * The RESOURCES Management session: the resources of every type of the resource type cache, read
 * from the level tables of a database (columns ID, USERLABEL, DESCRIPTION and, below the top
 * level, {@code <next level>_ID} for the parent) and RM_ALIAS(RESOURCE_ID, ALIAS). refresh reads
 * them again and publishes the differences on the RESOURCES Event session as Create, Update and
 * Delete events, one package per refresh.
 */
public class ResourceManagementServer extends UnicastRemoteObject implements
		ResourceManagementSessionRemote {

	private static final long serialVersionUID = 1L;

	public static final String ENTITY = "RESOURCES";

	public static final String MANAGEMENT = "Management";

	private final String serverDN;

	private final RTCache types;

	private final String url;

	private final String user;

	private final String password;

	private final GenericEventSession events;

	/** The resources by key, as last read; replaced whole by refresh. */
	private volatile Map<Integer, ResourceValue> resources;

	/**
	 * Reads the resources a first time.
	 */
	public ResourceManagementServer(String serverDN, RTCache types, String url, String user,
			String password, GenericEventSession events) throws RemoteException, SQLException {
		this.serverDN = serverDN;
		this.types = types;
		this.url = url;
		this.user = user;
		this.password = password;
		this.events = events;
		this.resources = read();
	}

	public String getEntity() {
		return ENTITY;
	}

	public String getSessionType() {
		return MANAGEMENT;
	}

	public String getServerDN() {
		return serverDN;
	}

	public Session makeProxy() {
		return new ResourceManagementSessionProxy(this);
	}

	public void ping() {
	}

	public ResourceValue getResource(String userlabel, String type, String level)
			throws OMIllegalArgumentException {
		if (userlabel == null) {
			throw new OMIllegalArgumentException("A user label must be supplied.");
		}
		CachedResourceType resourceType = type == null ? null : types.getResourceType(type);
		if (resourceType == null) {
			throw new OMIllegalArgumentException("No resource type '" + type + "'.");
		}
		RollupLevel rollup = null;
		for (RollupLevel candidate : resourceType.getLevels()) {
			if (level == null ? candidate.getLevel() == 0 : candidate.getName().equals(level)) {
				rollup = candidate;
			}
		}
		if (rollup == null) {
			throw new OMIllegalArgumentException("No rollup level '" + level + "' of " + type + ".");
		}
		for (ResourceValue resource : resources.values()) {
			if (resource.getRollupId() == rollup.getId()
					&& userlabel.equals(resource.getUserLabel())) {
				return resource;
			}
		}
		return null;
	}

	public ResourceValue[] getResources(RollupLevel[] levels) throws OMIllegalArgumentException {
		if (levels == null || levels.length == 0) {
			throw new OMIllegalArgumentException("Rollup levels must be supplied.");
		}
		List<ResourceValue> list = new ArrayList<ResourceValue>();
		for (ResourceValue resource : resources.values()) {
			for (RollupLevel level : levels) {
				if (level != null && level.getId() == resource.getRollupId()) {
					list.add(resource);
					break;
				}
			}
		}
		return list.toArray(new ResourceValue[list.size()]);
	}

	/**
	 * Reads the resources again and publishes what changed since the last read. Readers go on
	 * meanwhile with the last read.
	 * 
	 * @return the number of events published
	 */
	public synchronized int refresh() throws SQLException {
		Map<Integer, ResourceValue> read = read();
		List<Event> changes = new ArrayList<Event>();
		for (ResourceValue now : read.values()) {
			ResourceValue before = resources.get(now.getResourceKey());
			if (before == null) {
				changes.add(new GenericEvent("Create", new ResourceEntityValue(now)));
			} else if (!before.equals(now)) {
				changes.add(new GenericEvent("Update", new ResourceEntityValue(now)));
			}
		}
		for (ResourceValue before : resources.values()) {
			if (!read.containsKey(before.getResourceKey())) {
				changes.add(new GenericEvent("Delete", new ResourceEntityValue(before)));
			}
		}
		resources = read;
		if (!changes.isEmpty()) {
			events.publish(changes.toArray(new Event[changes.size()]));
		}
		return changes.size();
	}

	private Map<Integer, ResourceValue> read() throws SQLException {
		Map<Integer, ResourceValue> read = new TreeMap<Integer, ResourceValue>();
		try (Connection connection = DriverManager.getConnection(url, user, password);
				Statement statement = connection.createStatement()) {
			Map<Integer, List<AliasContent>> aliases = new HashMap<Integer, List<AliasContent>>();
			try (ResultSet rs = statement.executeQuery(
					"SELECT RESOURCE_ID, ALIAS FROM RM_ALIAS ORDER BY RESOURCE_ID, ALIAS")) {
				while (rs.next()) {
					aliases.computeIfAbsent(rs.getInt(1), k -> new ArrayList<AliasContent>())
							.add(new AliasContent(rs.getString(2)));
				}
			}
			for (CachedResourceType type : types.getResourceTypes()) {
				RollupLevel[] levels = type.getLevels();
				for (int i = 0; i < levels.length; i++) {
					String parent = i + 1 < levels.length ? levels[i + 1].getName() + "_ID" : null;
					String sql = "SELECT ID, USERLABEL, DESCRIPTION"
							+ (parent == null ? "" : ", " + parent) + " FROM "
							+ levels[i].getTableName();
					try (ResultSet rs = statement.executeQuery(sql)) {
						while (rs.next()) {
							int key = rs.getInt(1);
							Object parentKey = parent == null ? null : rs.getObject(4);
							Integer[] parents = parentKey == null ? new Integer[0]
									: new Integer[] { ((Number) parentKey).intValue() };
							List<AliasContent> own = aliases.get(key);
							read.put(key, new ResourceValue(key, rs.getString(2), rs.getString(3),
									own == null ? new ArrayList<AliasContent>() : own, parents,
									type.getKey(), levels[i].getId()));
						}
					}
				}
			}
		}
		return read;
	}
}
