package com.ibm.sa.sqm.dseng.service.spi.session;

import com.caldazo.service.spi.session.SessionLocal;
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

import java.util.Collection;
import java.util.List;

/** 
 * <i><b>Responsibilities</b></i>
 * <br/><br/>
 * <ul>
 *          <li> Provide General mechanism
 *              <ol type="a">
 *                  <li> for data retrieval</li>
 *                  <li> for meta-data retrieval</li>
 *                  <li> for meta-data 'building'</li>
 *              </ol>
 *          </li>
 *          <li> Provide Service Specfic mechanism
 *              <ol type="a">
 *                  <li> for specified data source</li>
 *                  <li> for specified data domain</li>
 *                  <li> for specified 'service type'</li>
 *              </ol>
 *          </li>
 * </ul>
 * <br/>
 * <i><b>Notes:</b></i>
 * <br/><br/>
 * <ul>
 *          <li> All meta-data retrieved possesses ACL properties.</li>
 *          <li> Search results will be filtered based upon ACL properties of the 
 *          users role.</li>
 * </ul>
 */
public interface DSEngineServiceLocal extends SessionLocal {
    /**
     * THE DN OF THIS SERVICE
     */
    public static final String SESSION_DN = "default";
    
    /**
     * THE URN OF THIS SERVICE
     */
    public static final String SESSION_URN = "cemanalysis";
    
    /**
     * Retrieve the entity data identified by the given name and parameters.
     @param entityName The entity name
     @param params Parameters
     @return List of objects
     @throws DSEngineException
     */
     List<ServiceData> getData(String entityName, IParameterList params) throws DSEngineException;
    
    /**
     * Register the given entity.
     * @param entityName Entity name
     * @param namespace Namespace
     * @throws DSEngineException
     */
    void registerEntity(String entityName, String namespace) throws DSEngineException;
    
    /**
     * Register the given dataset.
     * @param datasetName Dataset name
     * @throws DSEngineException
     */
    void registerDataset(String datasetName) throws DSEngineException;
    
    /**
     * Retrive the entity metadata for the given name.
     * @param entityName The entity name
     * @return The entity description
     * @throws DSEngineException
     */
    IEntity getEntityMetadata(String entityName) throws DSEngineException;
    
    /**
    * Retrive the entity metadata for the given name.
    * @param entityName The entity name
    * @param namespace The namespace
    * @return The entity description
    * @throws DSEngineException
    */
    IEntity getEntityMetadata(String entityName, String namespace) throws DSEngineException;
    
    /**
    * Retrieve the entity metadata.
    * @param namespace The namespace
    * @return List of entity descriptions
    * @throws DSEngineException
    */
    List<IEntity> getAllEntityMetadata(String namespace) throws DSEngineException;
    
    /**
    * Retrieve the entity metadata of the default namesapce.
    * @return List of entity descriptions belonging to the default namespace
     * @throws DSEngineException
    */
    List<IEntity> getAllEntityMetadata() throws DSEngineException;
    
    /**
    * Retrieve the dataset metadata identified by the given name.
    * @param datasetName The dataset name
    * @return The dataset description
    * @throws DSEngineException
    */
    IMetaDataSet getDatasetMetadata(String datasetName) throws DSEngineException;
    
    /**
    * Retrieve all the dataset metadata.
    * @return List of dataset descriptions
     * @throws DSEngineException
    */
    List<IMetaDataSet> getAllDatasetMetadata() throws DSEngineException;
    
    /**
    * Retrieve the available service definitions.
    * @return List of service definitions.
    * @throws DSEngineException
    */
    List getServiceDefinitions() throws DSEngineException;
    
    /**
    * Search for the specified entity, given the specified parameters.
    * @param entityName The entity name
    * @param params Search parameters
    * @param exactMatch
    * @param sorted
    * @return SearchResult
    * @throws DSEngineException
    */
    SearchResult find(String entityName, IParameterList params, boolean exactMatch, boolean sorted)
    throws DSEngineException;
    
    /**
    * Search for the specified association, given the specified parameters.
    * @param entityName
    * @param associationName
    * @param params
    * @return SearchResult
    * @throws DSEngineException
    */
    SearchResult findAssociation(String entityName, String associationName, IParameterList params)
    throws DSEngineException;
    
    /**
     * Search for the specified association, given the specified parameters.
    * @param association
    * @param params
    * @return SearchResult
    * @throws DSEngineException
    */
    SearchResult findAssociation(IAssociation association, IParameterList params)
    throws DSEngineException;
    
    /**
     * Returns the search parameters for the named entity as an IParameterList, the same type that
     * find and findAssociation take as their search parameters.
     */
    IParameterList getEntitySearchParameters(String entityName) throws DSEngineException;
    
    /**
     * Returns the named entity's properties as an IPropertyList. Unlike the remote counterpart, no
     * SecurityContext is passed here, and every failure surfaces as DSEngineException.
     */
    IPropertyList getEntityProperties(String entityName) throws DSEngineException;
    
    /**
     * Returns the View definitions for the named entity. This and the UI lookups below are keyed
     * by entity name alone, with no namespace argument as getEntityMetadata has. Only a Collection
     * is promised, so callers get no ordering or index access.
     */
    Collection<View> getUIViewDefinitions(String entityName) throws DSEngineException;
    
    /**
     * Returns the ViewController definitions for the named entity. Like the views, these come back
     * as a Collection with no promised order.
     */
    Collection<ViewController> getUIViewControllerDefinitions(String entityName) throws DSEngineException;
    
    /**
     * Returns a single Layout for the named entity, unlike the other UI lookups here, which all
     * return Collections.
     */
    Layout getUILayout(String entityName) throws DSEngineException;
    
    /**
     * Returns the DataTip definitions for the named entity as a Collection with no promised order.
     */
    Collection<DataTip> getDataTips(String entityname) throws DSEngineException;
    
    /**
     * Returns the Drilldown definitions for the named entity as a Collection with no promised
     * order.
     */
    Collection<Drilldown> getDrilldowns(String entityName) throws DSEngineException;
    
    /**
     * Returns the Transformer definitions for the named entity as a Collection with no promised
     * order.
     */
    Collection<Transformer> getTransformers(String entityName) throws DSEngineException;
    
    /**
     * Returns the Filter definitions for the named entity as a Collection with no promised order.
     */
    Collection<Filter> getFilters(String entityName) throws DSEngineException;
    
    /**
     * Multi Domain Support - Reset will reset the Ds Engine proxy so the Server
     * will create a new instance of the remote stateful facade session <br> bean
     * to support the next search request from another domain sharing the same DSEngine
     */
    public abstract void reset() throws DSEngineException;
    
    /**
    * Dump the state of the repository.
    * [Note: Primarily be used for debugging...]
    * @throws DSEngineException
    */
    void dumpState() throws DSEngineException;
}
