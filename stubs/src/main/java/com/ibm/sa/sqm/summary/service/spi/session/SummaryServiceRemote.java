package com.ibm.sa.sqm.summary.service.spi.session;

import com.caldazo.service.OMException;
import com.caldazo.service.spi.session.SessionRemote;
import com.ibm.sa.sqm.summary.spi.TableRecord;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Stand-in for the summary product's remote session.
 */
public interface SummaryServiceRemote extends SessionRemote {

	List<String> getSummaryList(String prefix) throws RemoteException, OMException;

	TableRecord[] getTableRecords() throws RemoteException, OMException;
}
