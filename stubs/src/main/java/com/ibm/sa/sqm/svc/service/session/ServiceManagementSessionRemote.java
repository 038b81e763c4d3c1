package com.ibm.sa.sqm.svc.service.session;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMException;
import com.caldazo.service.event.SessionEventRegistrar;
import com.caldazo.service.session.GenericSessionRemote;
import com.caldazo.service.spi.session.Session;
import com.ibm.sa.sqm.svc.service.spi.event.ServiceEvent;
import com.ibm.sa.sqm.svc.service.spi.session.ServiceManagementRemote;
import com.ibm.sa.sqm.svc.service.spi.transfer.ServiceIndicatorEx;
import com.ibm.sa.sqm.svc.service.transfer.ServiceElementItemValue;
import com.ibm.sa.sqm.svc.service.transfer.ServiceElementValue;
import com.ibm.sa.sqm.svc.service.transfer.ServiceRelationValue;
import com.ibm.sa.sqm.svc.service.transfer.ServiceResourceValue;
import com.ibm.sa.sqm.svc.service.transfer.ServiceValue;
import com.vallent.sqm.svc.service.spi.Service;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the service-management product's server session (URN "sqm.service", DN
 * "default"). Reads the services from the tables SVC_SERVICE, SVC_ELEMENT, SVC_ITEM,
 * SVC_ITEM_RESOURCE and SVC_RELATION of the sample database at every call; {@link #refresh()}
 * (the stand-in server's poll) compares them with the last read and publishes a
 * {@link ServiceEvent} (create, update, delete) per changed service.
 */
public class ServiceManagementSessionRemote extends GenericSessionRemote implements ServiceManagementRemote {
	private static final long serialVersionUID = 1L;

	public static final String URN = ServiceEvent.URN;

	private static final CTLogger LOG = LoggingManager.getLogger(ServiceManagementSessionRemote.class);

	private final String url;
	private final String user;
	private final String password;
	private transient Map<Long, ServiceValue> known;

	public ServiceManagementSessionRemote(String url, String user, String password)
			throws RemoteException, OMException {
		super(URN, "default");
		this.url = url;
		this.user = user;
		this.password = password;
		this.known = load();
	}

	public Service[] searchForAllServices() throws OMException {
		return load().values().toArray(new Service[0]);
	}

	public Session makeProxy() throws RemoteException {
		try {
			return new ServiceManagementSessionLocal(this);
		} catch (OMException e) {
			throw new RemoteException(e.getMessage(), e);
		}
	}

	public void release() {
	}

	/** Publishes the differences between the services read now and those read last time. */
	public synchronized void refresh() throws OMException {
		Map<Long, ServiceValue> now = load();
		for (ServiceValue s : now.values()) {
			ServiceValue before = known.get(s.getId());
			if (before == null) {
				publish(new ServiceEvent(ServiceEvent.CREATE, s));
			} else if (!before.toString().equals(s.toString())) {
				publish(new ServiceEvent(ServiceEvent.UPDATE, s));
			}
		}
		for (ServiceValue s : known.values()) {
			if (!now.containsKey(s.getId())) {
				publish(new ServiceEvent(ServiceEvent.DELETE, s));
			}
		}
		known = now;
	}

	private void publish(ServiceEvent event) throws OMException {
		LOG.debug1("Service event " + event + " for " + event.getEntityValue());
		SessionEventRegistrar.getSessionEventRegistry().publish(URN, ServiceEvent.CODE, event);
	}

	private Map<Long, ServiceValue> load() throws OMException {
		Map<Long, ServiceValue> services = new LinkedHashMap<Long, ServiceValue>();
		Map<Long, ServiceElementValue> elements = new LinkedHashMap<Long, ServiceElementValue>();
		Map<Long, ServiceElementItemValue> items = new LinkedHashMap<Long, ServiceElementItemValue>();
		try (Connection c = DriverManager.getConnection(url, user, password); Statement st = c.createStatement()) {
			try (ResultSet rs = st.executeQuery(
					"SELECT ID, NAME, DESCRIPTION, NAMING_CONTEXT, RENDERER FROM SVC_SERVICE ORDER BY ID")) {
				while (rs.next()) {
					services.put(rs.getLong(1), new ServiceValue(rs.getLong(1), rs.getString(2), rs.getString(3),
							rs.getString(4), rs.getString(5)));
				}
			}
			try (ResultSet rs = st.executeQuery(
					"SELECT ID, SERVICE_ID, NAME, DESCRIPTION FROM SVC_ELEMENT ORDER BY ID")) {
				while (rs.next()) {
					ServiceValue s = services.get(rs.getLong(2));
					if (s != null) {
						ServiceElementValue e = new ServiceElementValue(rs.getLong(1), rs.getString(3), rs.getString(4));
						s.addServiceElement(e);
						elements.put(rs.getLong(1), e);
					}
				}
			}
			try (ResultSet rs = st.executeQuery(
					"SELECT ID, ELEMENT_ID, MODEL_CONTEXT, MODEL_NAME, METRIC_NAME FROM SVC_ITEM ORDER BY ID")) {
				while (rs.next()) {
					ServiceElementValue e = elements.get(rs.getLong(2));
					if (e != null) {
						ServiceElementItemValue i = new ServiceElementItemValue(
								new ServiceIndicatorEx(rs.getString(3), rs.getString(4), rs.getString(5)));
						e.addServiceElementItem(i);
						items.put(rs.getLong(1), i);
					}
				}
			}
			try (ResultSet rs = st.executeQuery(
					"SELECT ITEM_ID, RES_TYPE, RES_LEVEL, RES_NAME FROM SVC_ITEM_RESOURCE ORDER BY ITEM_ID, RES_NAME")) {
				while (rs.next()) {
					ServiceElementItemValue i = items.get(rs.getLong(1));
					if (i != null) {
						i.addServiceResource(new ServiceResourceValue(rs.getString(2), rs.getString(3), rs.getString(4)));
					}
				}
			}
			try (ResultSet rs = st.executeQuery(
					"SELECT SERVICE_ID, SOURCE_NAME, TARGET_NAME FROM SVC_RELATION ORDER BY SERVICE_ID, SOURCE_NAME, TARGET_NAME")) {
				while (rs.next()) {
					ServiceValue s = services.get(rs.getLong(1));
					if (s != null) {
						s.addServiceRelation(new ServiceRelationValue(rs.getString(2), rs.getString(3)));
					}
				}
			}
		} catch (SQLException e) {
			throw new OMException("Cannot read the services", e);
		}
		return services;
	}
}
