/*
 * Answers remote requests for entity and dataset metadata, entity searches, association lookups,
 * dataset rows and UI definitions, drawing on a repository manager, a query controller and a UI
 * repository manager held in three fields. The constructor creates all three, and reset replaces
 * all three with new instances. getData loads rows through the query controller and then, when a
 * Service.id parameter is present, copies renderer names from the service's dataset references
 * onto the returned datasets. For the association named "service_dataset", findAssociation lists
 * top-level dataset references for the service's renderer; any other association goes to a search
 * handler found by scanning every entity. A ServiceException from a search handler is returned
 * inside the SearchResult, while other failures are logged and rethrown as DSEngineException.
 */
package com.ibm.sa.sqm.dseng.service.session;

import com.caldazo.jaas.spi.SecurityContext;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.session.GenericSessionRemote;
import com.caldazo.service.spi.session.Session;
import com.ibm.sa.cem.common.exception.InitialisationException;
import com.ibm.sa.cem.common.util.profiler.Profiler;
import com.ibm.sa.sqm.dseng.DSEngineException;
import com.ibm.sa.sqm.dseng.FatalDSEngineException;
import com.ibm.sa.sqm.dseng.ServiceException;
import com.ibm.sa.sqm.dseng.cache.service.ServiceCache;
import com.ibm.sa.sqm.dseng.cache.service.ServiceInfo;
import com.ibm.sa.sqm.dseng.engine.DSQueryController;
import com.ibm.sa.sqm.dseng.repository.MalformedNamespaceException;
import com.ibm.sa.sqm.dseng.repository.MalformedRepositoryException;
import com.ibm.sa.sqm.dseng.repository.NamespaceImpl;
import com.ibm.sa.sqm.dseng.repository.RepositoryManager;
import com.ibm.sa.sqm.dseng.repository.ui.UIRepositoryManager;
import com.ibm.sa.sqm.dseng.service.spi.repository.IRepository;
import com.ibm.sa.sqm.dseng.service.spi.search.ISearchHandler;
import com.ibm.sa.sqm.dseng.service.spi.session.DSEngineServiceRemote;
import com.ibm.sa.sqm.dseng.service.spi.transfer.IParameterList;
import com.ibm.sa.sqm.dseng.service.spi.transfer.IPropertyList;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IAssociation;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IEntity;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IMetaDataSet;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.ISearchMetadata;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IServiceDefinition;
import com.ibm.sa.sqm.dseng.service.transfer.DataSet;
import com.ibm.sa.sqm.dseng.service.transfer.SearchResult;
import com.ibm.sa.sqm.dseng.service.transfer.ServiceData;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.DataSetRef;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.ui.DataTip;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.ui.Drilldown;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.ui.Filter;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.ui.Layout;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.ui.Transformer;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.ui.View;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.ui.ViewController;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Remote session of the dynamic service provider.
 */
public final class DSEngineProviderRemote extends GenericSessionRemote implements
		DSEngineServiceRemote {

	private static final long serialVersionUID = -1871209780882434400L;

	private static final CTLogger LOG = LoggingManager
			.getLogger(DSEngineProviderRemote.class);

	/**
	 * Read afresh on every repository call, so calls made after reset use the newly created
	 * manager.
	 */
	private RepositoryManager repositoryManager = null;
	private DSQueryController queryController;
	private UIRepositoryManager uiRepositoryManager = null;

	public DSEngineProviderRemote(String identifier) throws RemoteException {
		// The session name is "cemanalysis" with the identifier appended, so identifier "7" gives
		// "cemanalysis7", registered under the "default" scope.
		super("cemanalysis" + identifier, "default");
		if (LOG.isDebug4On()) {
			LOG.debug4("DSEngineProviderRemote: built with identifier ="
					+ identifier);
		}
		// Creates the same three collaborators that reset later replaces.
		this.repositoryManager = new RepositoryManager();
		this.queryController = new DSQueryController();
		this.uiRepositoryManager = new UIRepositoryManager();
	}

	/**
	 * Wraps this remote session in a DSEngineProviderLocal. If that constructor rejects its
	 * argument, the error is logged, and the value returned by the logger becomes the argument of
	 * a FatalDSEngineException.
	 */
	public Session makeProxy() throws RemoteException {
		DSEngineProviderLocal session = null;
		try {
			session = new DSEngineProviderLocal(this);
		} catch (OMIllegalArgumentException exception) {
			throw new FatalDSEngineException(LOG.error(49, exception));
		}
		if (LOG.isDebug4On()) {
			LOG.debug4("DSEngineProviderRemote: made proxy");
		}
		return session;
	}

	/**
	 * Holds no resources of its own, so releasing only logs.
	 */
	public synchronized void release() throws RemoteException {
		if (LOG.isDebug4On()) {
			LOG.debug4("DSEngineProviderRemote: release invoked");
		}
		// No services to release
	}

	@SuppressWarnings("unchecked")
	public List<ServiceData> getData(String datasetName,
			IParameterList params, SecurityContext ctx)
			throws com.ibm.sa.sqm.dseng.DSEngineException, RemoteException {
		// The profiler is keyed on the method name and the dataset name. It is flushed only on the
		// success path, with the row count.
		Profiler gProf = Profiler.get("DSEngineProviderRemote_getData",
				new Object[] { datasetName });

		if (LOG.isDebug4On()) {
			LOG.debug4("DSEngineProviderRemote: getData for dataset "
					+ datasetName);
			// The parameter dump runs only at debug4 level, so it costs nothing otherwise.
			if (params != null) {
				List tmp = params.getParameters();
				if (tmp != null) {
					for (int i = 0; i < tmp.size(); i++) {
						LOG.debug4(" -> param=" + tmp.get(i));
					}
				}
			}
		}
		try {
			IRepository rep = repositoryManager.getRepository();
			List<ServiceData> data = queryController.load(datasetName, params,
					rep);
			// Sets renderer names on the DataSet objects inside data in place, before the size is
			// logged and the list is returned.
			initialiseRendererInformation(data, params);
			if (LOG.isDebug4On()) {
				if (data == null) {
					LOG.debug4("DSEngineProviderRemote: no data returned");
				} else {
					LOG
							.debug4("DSEngineProviderRemote: get data returns:"
									+ data.size());
				}
			}
			gProf.flush(new Object[] { data.size() });
			return data;
		} catch (Throwable e) {
			LOG.error(e);
			throw new DSEngineException(e);
		}

	}

	/**
	 * Accepts the call and does nothing, so callers get no error and no effect.
	 */
	public void registerEntity(String entityDefinition, String ns,
			SecurityContext ctx) throws DSEngineException, RemoteException {
		// Not supported
	}

	public void registerDataset(String datasetDefinition, SecurityContext ctx)
			throws DSEngineException, RemoteException {
		// Not supported
	}

	/**
	 * Looks the entity up by name alone. An unknown name throws a DSEngineException whose message
	 * is just the entity name.
	 */
	public IEntity getEntityMetadata(String entityName, SecurityContext ctx)
			throws com.ibm.sa.sqm.dseng.DSEngineException, RemoteException {

		if (LOG.isDebug4On()) {
			LOG.debug4("DSEngineProviderRemote: getMetadata: " + entityName);
		}

		try {
			IEntity repEntity = repositoryManager.getRepository()
					.getEntity(entityName);
			if (repEntity == null) {
				throw new DSEngineException(entityName);
			}
			return repEntity;
		} catch (MalformedRepositoryException e) {
			LOG.error(e);
			throw new DSEngineException(e);
		}
	}

	/**
	 * The namespace string is parsed by NamespaceImpl.toNamespace. A malformed namespace becomes a
	 * DSEngineException without being logged, unlike the overload above.
	 */
	public IEntity getEntityMetadata(String entityName, String ns,
			SecurityContext ctx) throws DSEngineException, RemoteException {
		if (LOG.isDebug4On()) {
			LOG.debug4("DSEngineProviderRemote: getMetadata: " + entityName);
		}

		try {
			IEntity repEntity = repositoryManager.getRepository()
					.getEntity(entityName, NamespaceImpl.toNamespace(ns));
			if (repEntity == null) {
				throw new DSEngineException(entityName);
			}
			return repEntity;
		} catch (MalformedNamespaceException e) {
			throw new DSEngineException(e);
		}
	}

	public List<IEntity> getAllEntityMetadata(String namespace)
			throws DSEngineException, RemoteException {
		try {
			// A null namespace is passed to getEntities as null instead of being parsed.
			return repositoryManager.getRepository().getEntities(
					namespace == null ? null : NamespaceImpl.toNamespace(namespace));
		} catch (MalformedNamespaceException e) {
			throw new DSEngineException(e);
		}
	}

	public List<IEntity> getAllEntityMetadata() throws DSEngineException,
			RemoteException {

		try {
			return repositoryManager.getRepository().getEntities();
		} catch (MalformedRepositoryException e) {
			LOG.error(e);
			throw new DSEngineException(e);
		}
	}

	public IMetaDataSet getDatasetMetadata(String datasetName,
			SecurityContext ctx) throws DSEngineException, RemoteException {

		if (LOG.isDebug4On()) {
			LOG.debug4("DSEngineProviderRemote: getMetadata for dataset: "
					+ datasetName);
		}

		// There is no try here; a missing dataset throws a DSEngineException carrying the dataset
		// name.
		IMetaDataSet ds = repositoryManager.getRepository().getDataset(
				datasetName);
		if (ds == null) {
			throw new DSEngineException(datasetName);
		}
		return ds;
	}

	public List<IMetaDataSet> getAllDatasetMetadata(SecurityContext ctx)
			throws DSEngineException, RemoteException {
		if (LOG.isDebug4On()) {
			LOG.debug4("DSEngineProviderRemote: getAllDatasetMetadata");
		}
		return repositoryManager.getRepository().getAllDatasets();
	}

	@SuppressWarnings("unchecked")
	public List getServiceDefinitions(SecurityContext ctx)
			throws DSEngineException, RemoteException {
		if (LOG.isDebug4On()) {
			LOG.debug4("DSEngineProviderRemote:getServiceDefinitions");
		}
		Collection serviceDefs = this.repositoryManager.getRepository()
				.getServices();
		// Copies the repository's service collection into a new ArrayList, so callers get a List
		// whatever collection type getServices returns.
		return new ArrayList<Object>(serviceDefs);
	}

	public SearchResult find(String entityName, IParameterList params,
			boolean caseSensitive, boolean exactMatch, SecurityContext ctx)
			throws DSEngineException, RemoteException {

		Profiler fProf = Profiler.get("DSEngineProviderRemote_find",
				new Object[] { entityName });
		if (LOG.isDebug4On())
			LOG.debug4("DSEngineProviderRemote: find " + entityName);

		IEntity repEntity = null;
		try {
			repEntity = repositoryManager.getRepository().getEntity(entityName);
		} catch (MalformedRepositoryException e) {
			LOG.error(e);
			throw new DSEngineException(e);
		}
		// Each entity must exist before its search metadata and handler are dereferenced.
		if (repEntity == null)
			throw new DSEngineException("Unknown entity " + entityName);
		ISearchMetadata metadata = repEntity.getSearchMetadata();
		ISearchHandler handler = metadata.getSearchHandler();

		SearchResult result = null;

		if (LOG.isDebug4On())
			LOG.debug4("Invoking search handler: "
					+ handler.getClass().getName());
		try {
			// A ServiceException from the handler does not propagate. It is stored on an otherwise
			// empty SearchResult, so the caller gets a result it must check for an exception. Any
			// other exception is logged and wrapped.
			result = handler.find(params, caseSensitive, exactMatch);
		} catch (ServiceException searchEx) {
			result = new SearchResult();
			result.setException(searchEx);
		} catch (Exception e) {
			LOG.error(e);
			throw new DSEngineException(e);
		}
		if (LOG.isDebug4On())
			LOG.debug4("DSEngineProviderRemote:find: service result:"
					+ result.toStringDebug());
		fProf.flush(new Object[] {});
		return result;
	}

	@SuppressWarnings("unchecked")
	public SearchResult findAssociation(IAssociation association,
			IParameterList params, SecurityContext ctx)
			throws DSEngineException, RemoteException {

		if (LOG.isDebug4On())
			LOG.debug4("DSEngineProviderRemote:find association:" + association);
		// "service_dataset" is answered from the service definitions, not from a search handler.
		if (association.getName().equals("service_dataset")) {
			// Top-level datasets published for the renderer of the given service
			if (LOG.isDebug4On())
				LOG.debug4("DSEngineProviderRemote:service_dataset");
			// Scope is used only when exactly one Scope value is supplied.
			String scope = getScopeParameter(params);
			List svcValues = (List) params.getParameterValue("Service.id");
			String renderer = null;
			if (svcValues != null && svcValues.size() > 0) {
				String svcIdStr = (String) svcValues.get(0);
				// Only the first Service.id value is used. A value that is not a decimal long
				// makes Long.valueOf throw NumberFormatException, which is not caught here.
				long svcId = Long.valueOf(svcIdStr);
				if (LOG.isDebug4On()) {
					LOG.debug1("DSEngineProviderRemote: "
							+ "find association for serviceid=" + svcId);
				}
				try {
					ServiceCache svcCache = ServiceCache.getInstance();
					ServiceInfo info = svcCache.getServiceInfo(svcId);
					if (info != null) {
						renderer = info.getServiceRenderer();
					} else {
						if (LOG.isDebug4On()) {
							LOG.debug4("DSEngineProviderRemote:" + " no service cache for id=" +svcId);
						}
					}
				} catch (InitialisationException e) {
					LOG.error(e);
				}
			} else {
				if (LOG.isDebug4On()) {
					LOG.debug1("DSEngineProviderRemote:"
							+ " find association no service id defined.");
				}
			}

			// renderer is null when no Service.id was given, the cache has no entry for it, or the
			// cache failed; that null is passed to getServices.
			IServiceDefinition def = repositoryManager.getServices(renderer);
			if (LOG.isDebug4On()) {
				LOG.debug4("DSEngineProviderRemote: found service def:" + def);
			}
			SearchResult result = new SearchResult("Dataset");
			Collection<DataSetRef> refs;
			// With a scope, only the definition's datasets for that scope are considered;
			// otherwise all of its datasets are.
			if (scope != null) {
				refs = def.getDataSets(scope);
			} else {
				refs = def.getDataSets();
			}
			if (refs != null) {
				for(DataSetRef r : refs) {
					// Only top-level references go into the result. For refs A (top-level) and B
					// (not), the result holds only A.
					if (!r.isTopLevel()) {
						continue;
					}
					result.addObject(r);
					if (LOG.isDebug4On()) {
						LOG.debug1(" --> DSEngineProviderRemote: "
								+ "added datasetref:" + r.getName());
					}
				}
			}
			return result;
		} else {

			// For other associations, the handler comes from whichever entity declares an equal
			// association.
			ISearchHandler handler = getSearchHandler(association);
			if (handler == null) {
				throw new DSEngineException(
						"No search handler defined for association "
								+ association);
			}

			if (LOG.isDebug4On()) {
				LOG.debug4("Invoking search handler: "
						+ handler.getClass().getName());
			}

			SearchResult result = null;
			try {
				// The handler is given the query controller so it can run queries for the
				// association.
				result = handler.findAssociation(association, params,
						queryController);
			} catch (ServiceException searchEx) {
				result = new SearchResult();
				result.setException(searchEx);
			} catch (Exception e) {
				LOG.error(e);
				throw new DSEngineException(e);
			}
			if (LOG.isDebug4On()) {
				LOG.debug4("DSEngineProviderRemote:find: service error:"
						+ result.toStringDebug());
			}
			return result;
		}
	}

	/**
	 * Scans every entity in repository order and every association of each entity. It returns the
	 * search handler of the first entity holding an association equal to assoc. If two entities
	 * both list an equal association, the one that getEntities returns first wins. Null means no
	 * entity declares it.
	 */
	@SuppressWarnings("unchecked")
	private ISearchHandler getSearchHandler(IAssociation assoc)
			throws DSEngineException {
		try {
			Iterator it = repositoryManager.getRepository().getEntities()
					.iterator();
			while (it.hasNext()) {
				IEntity entity = (IEntity) it.next();
				List assocs = entity.getAssocations().getAssociations();
				Iterator assocIt = assocs.iterator();
				while (assocIt.hasNext()) {
					IAssociation entityAssoc = (IAssociation) assocIt.next();
					if (assoc.equals(entityAssoc)) {
						return entity.getSearchMetadata()
								.getSearchHandler();
					}
				}
			}

			return null;
		} catch (MalformedRepositoryException e) {
			LOG.error(e);
			throw new DSEngineException(e);
		}
	}

	public IParameterList getEntitySearchParameters(String entityName,
			SecurityContext ctx) throws DSEngineException, RemoteException {
		IEntity entity;
		try {
			// An unknown entity name throws a DSEngineException carrying the name.
			entity = repositoryManager.getRepository().getEntity(entityName);
			if (entity == null) {
				throw new DSEngineException(entityName);
			}
			return entity.getSearchMetadata().getSearchParameters();
		} catch (MalformedRepositoryException e) {
			LOG.error(e);
			throw new DSEngineException(e);
		}
	}

	public IPropertyList getEntityProperties(String entityName,
			SecurityContext ctx) throws DSEngineException, RemoteException {
		try {
			// Returns the entity's own property list; an unknown name throws a DSEngineException
			// carrying the name.
			IEntity entity = repositoryManager.getRepository().getEntity(
					entityName);
			if (entity == null) {
				throw new DSEngineException(entityName);
			}
			return entity.getProperties();
		} catch (MalformedRepositoryException e) {
			LOG.error(e);
			throw new DSEngineException(e);
		}
	}

	/**
	 * Each UI getter looks up the named UI repository through uiRepositoryManager on every call
	 * and returns one part of it.
	 */
	public Collection<View> getUIViewDefinitions(String repository,
			SecurityContext ctx) throws DSEngineException, RemoteException {
		return this.uiRepositoryManager.get(repository).getViewDefinitions();
	}

	public Collection<ViewController> getUIViewControllerDefinitions(
			String repository, SecurityContext ctx) throws DSEngineException,
			RemoteException {
		return this.uiRepositoryManager.get(repository).getControllers();
	}

	public Layout getUILayout(String repository, SecurityContext ctx)
			throws DSEngineException, RemoteException {
		return this.uiRepositoryManager.get(repository).getLayout();
	}

	public Collection<Transformer> getTransformers(String repository,
			SecurityContext ctx) throws DSEngineException, RemoteException {
		return this.uiRepositoryManager.get(repository).getTransformers();
	}

	public Collection<DataTip> getDataTips(String repository,
			SecurityContext ctx) throws DSEngineException, RemoteException {
		return this.uiRepositoryManager.get(repository).getDataTips();
	}

	public Collection<Drilldown> getDrilldowns(String repository,
			SecurityContext ctx) throws DSEngineException, RemoteException {
		return this.uiRepositoryManager.get(repository).getDrilldowns();
	}

	public Collection<Filter> getFilters(String repository, SecurityContext ctx)
			throws DSEngineException, RemoteException {
		return this.uiRepositoryManager.get(repository).getFilters();
	}

	/**
	 * Replaces all three collaborators with new instances, so anything the old ones had loaded is
	 * no longer used by later calls.
	 */
	public void reset(SecurityContext context) throws DSEngineException,
			RemoteException {
		if (LOG.isDebug4On()) {
			LOG.debug4("DSEngineProviderRemote: reset");
		}
		this.repositoryManager = new RepositoryManager();
		this.queryController = new DSQueryController();
		this.uiRepositoryManager = new UIRepositoryManager();
	}

	/**
	 * Only the repository manager's state is dumped; the query controller and UI repositories are
	 * not.
	 */
	public void dumpState(SecurityContext context) throws DSEngineException,
			RemoteException {
		this.repositoryManager.dumpState();
	}

	@SuppressWarnings("unchecked")
	private String getScopeParameter(IParameterList params) {
		// Exactly one value yields that value. For example, ["east"] returns "east", while
		// ["east","west"] or no Scope parameter returns null.
		List scopeValues = (List) params.getParameterValue("Scope");
		if (scopeValues != null && scopeValues.size() == 1) {
			if (LOG.isDebug4On()) {
				LOG.debug4("getScopeParameter: scope = "
						+ (String) scopeValues.get(0));
			}
			return (String) scopeValues.get(0);
		} else {
			if (LOG.isDebug4On()) {
				LOG.debug4("getScopeParameter:" + scopeValues);
			}
			return null;
		}
	}

	/**
	 * Initialises the renderer information for the datasets
	 * 
	 * @param data
	 * @param params
	 */
	@SuppressWarnings("unchecked")
	private void initialiseRendererInformation(List<ServiceData> data,
			IParameterList params) {
		ServiceInfo info = null;
		// As in findAssociation, only the first Service.id value is used.
		List svcValues = (List) params.getParameterValue("Service.id");
		
		if (svcValues != null && !svcValues.isEmpty()) {			
			
			String svcIdStr = (String) svcValues.get(0);
			long svcId = Long.valueOf(svcIdStr);
			ServiceCache svcCache = null;
			try {
				// If the service cache cannot be initialised, the error is logged and the data is
				// returned without renderer names.
				svcCache = ServiceCache.getInstance();
			} catch (InitialisationException e) {
				LOG.error(e);
				return;
			}
			info = svcCache.getServiceInfo(svcId);
			// A service id with no cached ServiceInfo leaves every dataset's renderer unchanged.
			if (info == null) {
				if (LOG.isDebug4On()) {
					LOG.debug4("Failed to initialise DataSet Renderer,"
							+ " ServiceInfo unavailable");
				}
				return;
			}
			String svcRenderer = info.getServiceRenderer();			
			IServiceDefinition def = repositoryManager.getServices(svcRenderer);

			// Uses the same scope rule as findAssociation. Unlike that method, it does not filter
			// to top-level refs, so any matching ref can supply a renderer.
			String scope = getScopeParameter(params);
			Collection<DataSetRef> refs;
			if (scope != null) {
				refs = def.getDataSets(scope);
			}else {
				refs = def.getDataSets();
			}
			
			// Every dataset in every ServiceData is matched against the same refs.
			for (ServiceData svcData : data) {
				for (DataSet dataset : svcData.getDataSets()) {
					resolveRendererName(dataset, refs);
				}				
			}
		} else {
			if (LOG.isDebug4On()) {
				LOG.debug4("Failed to initialise DataSet Renderer,"
						+" no service context provided");
			}
		}
	}
		
	/**
	 * The first ref whose name equals the dataset's name supplies the renderer. For example, a
	 * dataset "calls" with refs "errors" and "calls" takes the renderer of "calls". With no match,
	 * the dataset's renderer is left as it was.
	 */
	private void resolveRendererName(DataSet dataset, Collection<DataSetRef> refs) {
		for (DataSetRef ref : refs) {
			if (ref.getName().equals(dataset.getName())) {
				dataset.setRenderer(ref.getRenderer());
				return;
			}
		}
	}
}
