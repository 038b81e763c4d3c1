package com.caldazo.sqm.kpi.model.service.spi.session;

import com.caldazo.service.spi.session.SessionRemote;
import com.caldazo.sqm.kpi.model.KPIModelException;
import com.caldazo.sqm.kpi.model.service.spi.transfer.KPIModel;

import java.rmi.RemoteException;

/**
 * Stand-in for the KPI model product's remote session.
 */
public interface KPIModelServiceRemote extends SessionRemote {

	KPIModel searchForKPIModel(String namingContext, String name) throws RemoteException, KPIModelException;
}
