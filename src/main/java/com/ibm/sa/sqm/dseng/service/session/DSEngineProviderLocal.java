/*
 * Exposes a remote data-service session through a local interface that throws one checked
 * exception type. Each method casts the session field inherited from GenericSessionLocal to
 * DSEngineServiceRemote, passes its arguments on unchanged and returns the remote result as is.
 * The remote object handed to the constructor is the only state, and every method shares it. Only
 * the name-based findAssociation chains calls: it reads entity metadata through this class,
 * resolves an association from it, then searches. The other methods need no call order.
 */
package com.ibm.sa.sqm.dseng.service.session;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.session.GenericSessionLocal;
import com.ibm.sa.sqm.dseng.DSEngineException;
import com.ibm.sa.sqm.dseng.service.spi.session.DSEngineServiceLocal;
import com.ibm.sa.sqm.dseng.service.spi.session.DSEngineServiceRemote;
import com.ibm.sa.sqm.dseng.service.spi.transfer.IParameterList;
import com.ibm.sa.sqm.dseng.service.spi.transfer.IPropertyList;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IAssociation;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IEntity;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IMetaDataSet;
import com.ibm.sa.sqm.dseng.service.transfer.SearchResult;
import com.ibm.sa.sqm.dseng.service.transfer.ServiceData;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.ui.DataTip;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.ui.Drilldown;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.ui.Filter;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.ui.Layout;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.ui.Transformer;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.ui.View;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.ui.ViewController;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;

/**
 * Local session that forwards each call to the DSEngineServiceRemote it wraps. Most remote calls
 * get null as their last argument. Apart from reset and dumpState, every method logs any Throwable
 * and rethrows it wrapped in DSEngineException, so callers see one checked exception type.
 */
public final class DSEngineProviderLocal 
extends GenericSessionLocal 
implements DSEngineServiceLocal {
    
    /**
     * One logger for all instances, so each failure is recorded before it is wrapped, even if the
     * caller later ignores the DSEngineException.
     */
    private final static CTLogger LOG = LoggingManager.getLogger(DSEngineProviderLocal.class);
    
    /**
     * A fixed serialVersionUID keeps serialized sessions readable across recompiles, as long as
     * the fields stay compatible.
     */
    static final long serialVersionUID = 2273226527673948845L;

	/**
	 * Registered under the session name "cemanalysis". The tools above look up ids built from that
	 * prefix.
	 */
	public DSEngineProviderLocal(final DSEngineServiceRemote cemAnalysisServiceRemote) throws OMIllegalArgumentException {
		// The body does nothing else, so any OMIllegalArgumentException must come from the
		// superclass constructor, which receives the remote that every method below casts back
		// from session.
		super("cemanalysis", cemAnalysisServiceRemote);
	}
	
	@SuppressWarnings("unchecked")
    public List<ServiceData> getData(final String dataSet, final IParameterList parameters) throws DSEngineException {
		try {
			// The trailing null fills the remote method's extra last parameter; no method in this
			// class ever passes a value for it.
			return ((DSEngineServiceRemote)this.session).getData(dataSet, parameters, null);
		} catch (Throwable t) {
			LOG.error(t);
			// The caught Throwable is handed to the new exception, so remote faults, runtime
			// exceptions and even Errors reach the caller inside DSEngineException.
			throw new DSEngineException(t);
		}
	}

	/**
	 * Nothing is returned, so success only means the remote call came back without throwing.
	 */
	public void registerEntity(final String definitionUrl, final String namespace) throws DSEngineException {
		try {
			((DSEngineServiceRemote)this.session).registerEntity(definitionUrl, namespace, null);
		} catch (Throwable t) {
			LOG.error(t);
			throw new DSEngineException(t);
		}
	}

	public void registerDataset(final String definitionUrl) throws DSEngineException {
		try {
			((DSEngineServiceRemote)this.session).registerDataset(definitionUrl, null);
		} catch (Throwable t) {
			LOG.error(t);
			throw new DSEngineException(t);
		}
	}

	/**
	 * This one-argument overload is the one the name-based findAssociation relies on; changing its
	 * behaviour changes that method too.
	 */
	public IEntity getEntityMetadata(final String entityName) throws DSEngineException {
		try {
			return ((DSEngineServiceRemote)this.session).getEntityMetadata(entityName, null);
		} catch (Throwable t) {
			LOG.error(t);
			throw new DSEngineException(t);
		}
	}

    /**
     * Same lookup narrowed by namespace, with the trailing null after both arguments.
     */
    public IEntity getEntityMetadata(final String entityName, final String namespace) throws DSEngineException {
        try {
            return ((DSEngineServiceRemote)this.session).getEntityMetadata(entityName, namespace, null);
        } catch (Throwable t) {
            LOG.error(t);
            throw new DSEngineException(t);
        }
    }

    
	@SuppressWarnings("unchecked")
    public List<IEntity> getAllEntityMetadata(final String version) throws DSEngineException {
		try {
			// Unlike most calls here, this one passes no trailing null; the version string is the
			// only argument.
			return ((DSEngineServiceRemote)this.session).getAllEntityMetadata(version);
		} catch (Throwable t) {
			LOG.error(t);
			throw new DSEngineException(t);
		}
	}
	
	@SuppressWarnings("unchecked")
    public List<IEntity> getAllEntityMetadata() throws DSEngineException {
        try {
            // Also forwarded with no trailing null, so this overload and the version overload
            // reach different remote methods.
            return ((DSEngineServiceRemote)this.session).getAllEntityMetadata();
        } catch (Throwable t) {
            LOG.error(t);
            throw new DSEngineException(t);
        }
    }

	public IMetaDataSet getDatasetMetadata(final String dataset) throws DSEngineException {
		try {
			return ((DSEngineServiceRemote)this.session).getDatasetMetadata(dataset, null);
		} catch (Throwable t) {
			LOG.error(t);
			throw new DSEngineException(t);
		}
	}

	@SuppressWarnings("unchecked")
    public List<IMetaDataSet> getAllDatasetMetadata() throws DSEngineException {
		try {
			// The list may hold any IMetaDataSet the remote returns; nothing here checks the
			// element types.
			return ((DSEngineServiceRemote)this.session).getAllDatasetMetadata(null);
		} catch (Throwable t) {
			LOG.error(t);
			throw new DSEngineException(t);
		}
	}

	@SuppressWarnings("unchecked")
    public List getServiceDefinitions() throws DSEngineException {
		try {
			return ((DSEngineServiceRemote)this.session).getServiceDefinitions(null);
		} catch (Throwable t) {
			LOG.error(t);
			throw new DSEngineException(t);
		}
	}

    public SearchResult find(final String entityName, final IParameterList searchParameters, final boolean caseSensitive, final boolean exactMatch) throws DSEngineException {
		try {
			// Both flags are passed through untouched; this class neither interprets nor validates
			// them.
			return ((DSEngineServiceRemote)this.session).find(entityName, searchParameters, caseSensitive, exactMatch, null);
		} catch (Throwable t) {
			LOG.error(t);
			throw new DSEngineException(t);
		}
    }
    
    public SearchResult findAssociation(final IAssociation target, final IParameterList origin) throws DSEngineException {
		try {
			// The caller supplies a ready IAssociation, so unlike the name-based overload no
			// metadata lookup happens first.
			return ((DSEngineServiceRemote)this.session).findAssociation(target, origin, null);
		} catch (Throwable t) {
			LOG.error(t);
			throw new DSEngineException(t);
		}
    }
    
    /**
     * Resolves the association by name from the source entity's metadata. If the entity lookup
     * returns null, the NullPointerException is logged and wrapped like any other failure.
     */
    public SearchResult findAssociation(final String source, final String associationName, final IParameterList origin) throws DSEngineException {
		try {
		    // This call already logs and wraps its own failures, and the catch below logs and
		    // wraps them once more.
		    IEntity se = getEntityMetadata(source);
		    // If getAssocations() returns null, the NullPointerException is raised here and
		    // handled by the catch below like any remote failure.
		    IAssociation a = se.getAssocations().getAssociation(associationName);
			// The resolved association, even a null one, goes to the same remote call the
			// IAssociation overload uses, along with the caller's origin parameters.
			return ((DSEngineServiceRemote)this.session).findAssociation(a, origin, null);
		} catch (Throwable t) {
			LOG.error(t);
			throw new DSEngineException(t);
		}
    }
    
	public IParameterList getEntitySearchParameters(String source) throws DSEngineException {
		try {
			// The source name is forwarded unchanged; a null or unknown name is left to the remote
			// side to handle.
			return ((DSEngineServiceRemote)this.session).getEntitySearchParameters(source, null);
		} catch (Throwable t) {
			LOG.error(t);
			throw new DSEngineException(t);
		}
	}

	public IPropertyList getEntityProperties(String source) throws DSEngineException {
		try {
			return ((DSEngineServiceRemote)this.session).getEntityProperties(source, null);
		} catch (Throwable t) {
			LOG.error(t);
			throw new DSEngineException(t);
		}
	}

	/**
	 * This getter and the UI getters after it down to getFilters share one shape: a version
	 * string, forwarded first and then followed by the trailing null, and the remote collection
	 * returned uncopied.
	 */
	public Collection<View> getUIViewDefinitions(String version) throws DSEngineException {
		try {
			return ((DSEngineServiceRemote)this.session).getUIViewDefinitions(version, null);
		} catch (Throwable t) {
			LOG.error(t);
			throw new DSEngineException(t);
		}
	}

	public Collection<ViewController> getUIViewControllerDefinitions(
			String version) throws DSEngineException {
		try {
			return ((DSEngineServiceRemote)this.session).getUIViewControllerDefinitions(version, null);
		} catch (Throwable t) {
			LOG.error(t);
			throw new DSEngineException(t);
		}
	}

	public Layout getUILayout(String version) throws DSEngineException {
		try {
			// Returns a single Layout rather than a collection, still keyed by version.
			return ((DSEngineServiceRemote)this.session).getUILayout(version, null);
		} catch (Throwable t) {
			LOG.error(t);
			throw new DSEngineException(t);
		}
	}

	public Collection<Transformer> getTransformers(String version) throws DSEngineException {
		try {
			return ((DSEngineServiceRemote)this.session).getTransformers(version, null);
		} catch (Throwable t) {
			LOG.error(t);
			throw new DSEngineException(t);
		}
	}

	public Collection<DataTip> getDataTips(String version) throws DSEngineException {
		try {
			return ((DSEngineServiceRemote)this.session).getDataTips(version, null);
		} catch (Throwable t) {
			LOG.error(t);
			throw new DSEngineException(t);
		}
	}

	public Collection<Drilldown> getDrilldowns(String version) throws DSEngineException {
		try {
			return ((DSEngineServiceRemote)this.session).getDrilldowns(version, null);
		} catch (Throwable t) {
			LOG.error(t);
			throw new DSEngineException(t);
		}
	}

	public Collection<Filter> getFilters(String version) throws DSEngineException {
		try {
			return ((DSEngineServiceRemote)this.session).getFilters(version, null);
		} catch (Throwable t) {
			LOG.error(t);
			throw new DSEngineException(t);
		}
	}
	
    /**
     * Only RemoteException is wrapped here, and it is not logged. Runtime exceptions from the
     * remote session pass through unwrapped.
     */
    public void reset() throws DSEngineException {
        // Unlike the methods above, this catches only RemoteException, so errors here bypass LOG
        // entirely.
        try {
            ((DSEngineServiceRemote)this.session).reset(null);
        } catch (RemoteException e) {
          // The RemoteException is handed to the new exception without being logged first, so the
          // caller must log it if a record is needed.
          throw new DSEngineException(e);
        }
    }
    
    /**
     * Only RemoteException is wrapped here, and it is not logged. Runtime exceptions from the
     * remote session pass through unwrapped.
     */
    public void dumpState() throws DSEngineException {
        // Follows the same narrow handling as reset: only the checked remote failure is converted.
        try {
            ((DSEngineServiceRemote)this.session).dumpState(null);
        } catch (RemoteException e) {
          throw new DSEngineException(e);
        }
    }
}
