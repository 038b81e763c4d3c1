package com.ibm.sa.sqm.summary.service.session;

import com.caldazo.service.OMException;
import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.session.GenericSessionLocal;
import com.ibm.sa.sqm.summary.service.spi.session.SummaryServiceLocal;
import com.ibm.sa.sqm.summary.service.spi.session.SummaryServiceRemote;
import com.ibm.sa.sqm.summary.spi.TableRecord;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Stand-in for the summary product's session proxy: forwards to the remote session.
 */
public class SummarySessionLocal extends GenericSessionLocal implements SummaryServiceLocal {
	private static final long serialVersionUID = 1L;

	public SummarySessionLocal(SummaryServiceRemote remote) throws OMIllegalArgumentException {
		super(SummarySessionRemote.URN, remote);
	}

	public List<String> getSummaryList(String prefix) throws OMException {
		try {
			return ((SummaryServiceRemote) session).getSummaryList(prefix);
		} catch (RemoteException e) {
			throw new OMException("The summary service cannot be reached", e);
		}
	}

	public TableRecord[] getTableRecords() throws OMException {
		try {
			return ((SummaryServiceRemote) session).getTableRecords();
		} catch (RemoteException e) {
			throw new OMException("The summary service cannot be reached", e);
		}
	}
}
