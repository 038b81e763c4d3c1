package com.caldazo.sqm.kpi.model.service.spi.session;

import com.caldazo.service.spi.session.SessionLocal;
import com.caldazo.sqm.kpi.model.KPIModelException;
import com.caldazo.sqm.kpi.model.service.spi.transfer.KPIModel;

/**
 * Stand-in for the KPI model product's local session (URN "kpimodel").
 */
public interface KPIModelServiceLocal extends SessionLocal {

	/** The model of that naming context and name, null when there is none. */
	KPIModel searchForKPIModel(String namingContext, String name) throws KPIModelException;
}
