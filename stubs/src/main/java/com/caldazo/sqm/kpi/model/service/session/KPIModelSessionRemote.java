package com.caldazo.sqm.kpi.model.service.session;

import com.caldazo.service.OMException;
import com.caldazo.service.session.GenericSessionRemote;
import com.caldazo.service.spi.session.Session;
import com.caldazo.sqm.kpi.model.KPIModelException;
import com.caldazo.sqm.kpi.model.service.spi.session.KPIModelServiceRemote;
import com.caldazo.sqm.kpi.model.service.spi.transfer.KPIModel;
import com.caldazo.sqm.kpi.model.service.transfer.KPIMetric;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Stand-in for the KPI model product's server session (URN "kpimodel", DN "default"). A model
 * is the set of rows of the table KPI_MODEL_METRIC of the sample database with its naming
 * context and name.
 */
public class KPIModelSessionRemote extends GenericSessionRemote implements KPIModelServiceRemote {
	private static final long serialVersionUID = 1L;

	public static final String URN = "kpimodel";

	private final String url;
	private final String user;
	private final String password;

	public KPIModelSessionRemote(String url, String user, String password) throws RemoteException {
		super(URN, "default");
		this.url = url;
		this.user = user;
		this.password = password;
	}

	public KPIModel searchForKPIModel(String namingContext, String name) throws KPIModelException {
		KPIModel model = new KPIModel();
		try (Connection c = DriverManager.getConnection(url, user, password);
				PreparedStatement st = c.prepareStatement("SELECT METRIC_NAME, METRIC_ID, TABLE_NAME FROM KPI_MODEL_METRIC"
						+ " WHERE MODEL_CONTEXT = ? AND MODEL_NAME = ? ORDER BY METRIC_ID")) {
			st.setString(1, namingContext);
			st.setString(2, name);
			try (ResultSet rs = st.executeQuery()) {
				while (rs.next()) {
					model.getKpiMetrics().add(new KPIMetric(rs.getString(1), rs.getInt(2), rs.getString(3)));
				}
			}
		} catch (SQLException e) {
			throw new KPIModelException("Cannot read the KPI model " + namingContext + "/" + name, e);
		}
		return model.getKpiMetrics().isEmpty() ? null : model;
	}

	public Session makeProxy() throws RemoteException {
		try {
			return new KPIModelSessionLocal(this);
		} catch (OMException e) {
			throw new RemoteException(e.getMessage(), e);
		}
	}

	public void release() {
	}
}
