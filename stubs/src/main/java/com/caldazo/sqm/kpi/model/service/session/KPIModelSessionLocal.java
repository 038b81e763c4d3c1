package com.caldazo.sqm.kpi.model.service.session;

import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.session.GenericSessionLocal;
import com.caldazo.sqm.kpi.model.KPIModelException;
import com.caldazo.sqm.kpi.model.service.spi.session.KPIModelServiceLocal;
import com.caldazo.sqm.kpi.model.service.spi.session.KPIModelServiceRemote;
import com.caldazo.sqm.kpi.model.service.spi.transfer.KPIModel;

import java.rmi.RemoteException;

/**
 * Stand-in for the KPI model product's session proxy: forwards to the remote session.
 */
public class KPIModelSessionLocal extends GenericSessionLocal implements KPIModelServiceLocal {
	private static final long serialVersionUID = 1L;

	public KPIModelSessionLocal(KPIModelServiceRemote remote) throws OMIllegalArgumentException {
		super(KPIModelSessionRemote.URN, remote);
	}

	public KPIModel searchForKPIModel(String namingContext, String name) throws KPIModelException {
		try {
			return ((KPIModelServiceRemote) session).searchForKPIModel(namingContext, name);
		} catch (RemoteException e) {
			throw new KPIModelException("The KPI model service cannot be reached", e);
		}
	}
}
