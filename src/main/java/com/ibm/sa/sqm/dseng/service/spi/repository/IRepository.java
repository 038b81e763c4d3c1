package com.ibm.sa.sqm.dseng.service.spi.repository;

import com.ibm.sa.cem.common.datasource.DataSourceConnectionFactory;
import com.ibm.sa.cem.common.exception.InitialisationException;
import com.ibm.sa.sqm.dseng.repository.INamespace;
import com.ibm.sa.sqm.dseng.repository.MalformedRepositoryException;
import com.ibm.sa.sqm.dseng.service.spi.query.QueryExecutorDescriptor;
import com.ibm.sa.sqm.dseng.service.spi.query.QueryParameters;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IEntity;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IMetaDataSet;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IRendererType;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IServiceDefinition;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IType;

import java.util.Collection;
import java.util.List;
import java.util.Properties;

/**
 * Repository provides access to the metadata instances held within the repository. 
 * <br><br>
 * Note:NamedQueries can be retrieved using 'getDataset(string name)' which will
 * return the IMetadataSet instance with the associated IQuery found by the given name. 
 * 
 */
public interface IRepository {
	/**
	 * Global
	 */
	public static final String GLOBAL_SCOPE = "global";
	
	/**
	 * Default scope.
	 */
	public static final String DEFAULT_SCOPE = "default";

	/**
	 * Return the types defined for the repository.
	 * @return Collection of type definitions
	 */
	Collection<IType> getTypes();
	
	/**
	 * Retrive the type associated with the given name.
	 * @param typeRef type reference
	 * @return IType
	 */
	IType getType(String typeRef);
	
	/**
	 * Register the given entity to the repository for the specified namespace.
	 * @param entity the IEntity instance.
	 * @param namespace the namespace to register the entity within
	 */
	void registerEntity(IEntity entity, INamespace namespace);
	
	/**
	 * Register the given metadata set to the repository.
	 * @param dataset the metadata instance for the data set
	 */
	void registerDataset(IMetaDataSet dataset);
	
	/**
	 * Retrive the entity associated with the given name found within specified namespace.
	 * @param entityName entity name
	 * @param namespace 
	 * @return IEntity
	 */
	IEntity getEntity(String entityName, INamespace namespace);
	
	/**
	 * Retrive the entity associated with the given name from the default namespace.
	 * @param entityName the entity name
	 * @return IEntity
	 * @throws MalformedRepositoryException if repository is invalid, e.g. contains duplicate attributes with the given name
	 */
	IEntity getEntity(String entityName) throws MalformedRepositoryException;
	
	/**
	 * Retrieve the entities defined within the given namespace.
	 * @param namespace the namespace to search within, though may be null to indicate the default namespace
	 * @return List of entity definitions
	 */
	List<IEntity> getEntities(INamespace namespace);
		
	/**
	 * Retrieve the default namespace entities for the repository.
	 * @return List of entity definitions
	 * @throws MalformedRepositoryException if repository is invalid, e.g. contains duplicate attributes with the given name
	 */
	List<IEntity> getEntities() throws MalformedRepositoryException;
	
	/**
	 * Retrieve the data set instance for the specified name.
	 * @param name the data set name
	 * @return IMetaDataSet
	 */
	IMetaDataSet getDataset(String name);
	
	/**
	 * Retrieve all the data sets defined for the repository.
	 * @return List
	 */
	List<IMetaDataSet> getAllDatasets();
	
	/**
	 * Return the renderer types defined for the repository.
	 * @return Collection of renderer types.
	 */
	Collection<IRendererType> getRenderers();
	
	/**
	 * Return the renderer of the given type.
	 * @param rendererName 
	 * @return IRendererType renderer type
	 */
	IRendererType getRenderer(String rendererName);
	
	/**
	 * Return the service definitions defined within the repository.
	 * @return Collection of service definitions
	 */
	Collection<IServiceDefinition> getServices();

	/**
	 * Intialise the specified repository context.
	 * 
	 * @param context the repository context
	 * 
	 * @throws InitialisationException
	 * @See IContext
	 */
	void intialiseContext(Properties context) throws InitialisationException;
	
	/**
	 * Retrieve the initialised context for the repository.
	 * @return IContext
	 */
	IContext getContext();
	
	/**
	 * Merge the given repositories
	 * @param repos to merge
	 */
	void merge(List<IRepository> repos);
	
	/**
	 * Dump the state of the repository.
	 */
	public void dumpState();
	
	/**
	 * Retrieve the default Query Executor definition for a given data source URN
	 * @param parameters the condition query parameters
	 * @param dataSourceURN the data source URN
	 * @return QueryExecutorDescriptor
	 */
	QueryExecutorDescriptor getExecutor(QueryParameters parameters, String dataSourceURN);
	
	/*
	 * Get connection factory by dataSource name
	 */
	public DataSourceConnectionFactory getConnectionFactory(String dataSourceName);
}
