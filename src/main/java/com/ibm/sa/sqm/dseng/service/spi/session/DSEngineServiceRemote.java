package com.ibm.sa.sqm.dseng.service.spi.session;

import com.caldazo.jaas.spi.SecurityContext;
import com.caldazo.service.spi.session.SessionRemote;
import com.ibm.sa.sqm.dseng.DSEngineException;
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
 * <i><b>Responsibilities</b></i><br/>
 * <ul>
 * <li> Provide General mechanism <ol type="a">
 * <li> for data retrieval</li>
 * <li> for meta-data retrieval</li>
 * <li> for meta-data 'building'</li>
 * </ol> </li>
 * <li> Provide Service Specfic mechanism <ol type="a">
 * <li> for specified data source</li>
 * <li> for specified data domain</li>
 * <li> for specified 'service type'</li>
 * </ol> </li>
 * </ul>
 * <br/>
 * <i><b>Notes:</b></i><br/>
 * <ul>
 * <li> All meta-data retrieved possesses ACL properties.</li>
 * <li> Search results will be filtered based upon ACL properties of the users
 * role.</li>
 * </ul>
 */
public interface DSEngineServiceRemote extends SessionRemote {

	/**
	 * Retrieve the entity data identified by the given name and parameters.
	 * @param entityName
	 *            The entity name
	 * @param params
	 *            The parameters
	 * @return The a list of service data 
	 * @throws DSEngineException
	 */
	List<ServiceData> getData(String entityName, IParameterList params, SecurityContext securityContext) throws DSEngineException, RemoteException;

	/**
	 * Retrive the entity metadata for the given name.
	 * 
	 * @param entityName
	 *            The entity name
	 * @return the IEntity
	 * @throws DSEngineException
	 */
	IEntity getEntityMetadata(String entityName, SecurityContext securityContext) throws DSEngineException, RemoteException;

	/**
	 * Retrive the entity metadata for the given name.
	 * @param entityName
	 *            The entity name
	 * @param namespace The namespace
	 * @return The IEntity
	 * @throws DSEngineException
	 */
	IEntity getEntityMetadata(String entityName, String namespace, SecurityContext securityContext) throws DSEngineException, RemoteException;

	/**
	 * Retrieve the entity metadata
	 * @param namespace The namespace
	 * @return List
	 * @throws DSEngineException
	 */
	List<IEntity> getAllEntityMetadata(String namespace) throws DSEngineException, RemoteException;

	/**
	 * Retrieve the entity metadata of the default namesapce.
	 * @return List of entity descriptions
	 * @throws DSEngineException
	 */
	List<IEntity> getAllEntityMetadata() throws DSEngineException, RemoteException;

	/**
	 * Retrieve the dataset metadata identified by the given name.
	 * @param datasetName the data set name
	 * @return IMetaDataSet
	 * @throws DSEngineException
	 */
	IMetaDataSet getDatasetMetadata(String datasetName, SecurityContext securityContext) throws DSEngineException, RemoteException;

	/**
	 * Retrieve all the dataset metadata.
	 * @return List
	 * @throws DSEngineException
	 */
	List<IMetaDataSet> getAllDatasetMetadata(SecurityContext securityContext) throws DSEngineException, RemoteException;

	/**
	 * Register the given entity.
	 * @param entityName
	 * @param namespace
	 * @param securityContext
	 * @throws DSEngineException
	 */
	void registerEntity(String entityName, String namespace, SecurityContext securityContext) throws DSEngineException, RemoteException;

	/**
	 * Register the given dataset.
	 * @param datasetName
	 * @param securityContext
	 * @throws DSEngineException
	 */
	void registerDataset(String datasetName, SecurityContext securityContext) throws DSEngineException, RemoteException;

	/**
	 * Retrieve the available service definitions.
	 * @param securityContext
	 * @return List of service definitions.
	 * @throws DSEngineException
	 */
	List getServiceDefinitions(SecurityContext securityContext)
			throws DSEngineException, RemoteException;

	/**
	 * Search for the specified entity, given the specified parameters.
	 * @param entityName
	 * @param params
	 * @param exactMatch
	 * @param sorted
	 * @param securityContext
	 * @return SearchResult
	 * @throws DSEngineException
	 */
	SearchResult find(String entityName, IParameterList params, boolean exactMatch,
			boolean sorted, SecurityContext securityContext) throws DSEngineException,RemoteException;

	/**
	 * Search for the specified association, given the specified parameters.
	 * @param association
	 * @param params
	 * @param securityContext
	 * @return SearchResult
	 * @throws DSEngineException
	 */
	SearchResult findAssociation(IAssociation association, IParameterList params, SecurityContext securityContext)
			throws DSEngineException, RemoteException;

	/**
	 * Remote form of the local search-parameter lookup. The caller's SecurityContext is passed
	 * explicitly on every call. RemoteException reports a communication failure, kept apart from
	 * DSEngineException, which reports engine errors.
	 */
	IParameterList getEntitySearchParameters(String entityName, SecurityContext securityContext)
			throws DSEngineException, RemoteException;

	/**
	 * Returns the named entity's properties for the given SecurityContext. IPropertyList is
	 * Externalizable, which lets it cross this remote boundary.
	 */
	IPropertyList getEntityProperties(String entityName, SecurityContext securityContext)
			throws DSEngineException, RemoteException;

	/**
	 * Returns the View definitions for the named entity under the given SecurityContext. It is
	 * keyed by entity name only, with no namespace, and the Collection promises no order.
	 */
	Collection<View> getUIViewDefinitions(String entityName, SecurityContext securityContext)
			throws DSEngineException, RemoteException;

	/**
	 * Returns the ViewController definitions for the named entity under the given SecurityContext,
	 * as a Collection with no promised order.
	 */
	Collection<ViewController> getUIViewControllerDefinitions(String entityName, SecurityContext securityContext)
			throws DSEngineException, RemoteException;

	/**
	 * Returns one Layout for the named entity under the given SecurityContext, where the
	 * neighbouring UI lookups return Collections.
	 */
	Layout getUILayout(String entityName, SecurityContext securityContext) throws DSEngineException,
			RemoteException;

	/**
	 * Returns the Transformer definitions for the named entity under the given SecurityContext.
	 * The declaration order of these UI lookups differs from the local interface but has no effect
	 * on callers.
	 */
	Collection<Transformer> getTransformers(String entityName, SecurityContext securityContext)
	throws DSEngineException, RemoteException;

	/**
	 * Returns the DataTip definitions for the named entity under the given SecurityContext, as a
	 * Collection with no promised order.
	 */
	Collection<DataTip> getDataTips(String entityName, SecurityContext securityContext) throws DSEngineException,
			RemoteException;

	/**
	 * Returns the Drilldown definitions for the named entity under the given SecurityContext, as a
	 * Collection with no promised order.
	 */
	Collection<Drilldown> getDrilldowns(String entityName, SecurityContext securityContext) throws DSEngineException,
			RemoteException;

	/**
	 * Returns the Filter definitions for the named entity under the given SecurityContext, as a
	 * Collection with no promised order.
	 */
	Collection<Filter> getFilters(String entityName, SecurityContext securityContext) throws DSEngineException,
			RemoteException;

	/**
	 * Multi Domain Support - Reset will reset the Ds Engine proxy so the Server
	 * will create a new instance of the remote stateful facade session <br>
	 * bean to support the next search request from another domain sharing the
	 * same DSEngine
	 * @param securityContext
	 * @throws DSEngineException
	 */
	public abstract void reset(SecurityContext securityContext) throws DSEngineException, RemoteException;

	/**
	 * Dump the state of the repository.
	 * [Note: Primarily be used for debugging...]
	 * @param securityContext
	 * @throws DSEngineException
	 */
	void dumpState(SecurityContext securityContext) throws DSEngineException, RemoteException;
}
