package com.ibm.sa.sqm.dseng.repository;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.sa.cem.common.datasource.DataSourceConnectionFactory;
import com.ibm.sa.cem.common.exception.InitialisationException;
import com.ibm.sa.sqm.dseng.cache.service.ServiceInfo;
import com.ibm.sa.sqm.dseng.service.spi.query.QueryExecutor;
import com.ibm.sa.sqm.dseng.service.spi.query.QueryExecutorDescriptor;
import com.ibm.sa.sqm.dseng.service.spi.query.QueryParameters;
import com.ibm.sa.sqm.dseng.service.spi.repository.IContext;
import com.ibm.sa.sqm.dseng.service.spi.repository.IRepository;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IEntity;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IMetaDataSet;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IRendererType;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IServiceDefinition;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IType;
import com.ibm.sa.sqm.dseng.util.EntityMerger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Holds the metadata of one repository definition: entities grouped by namespace, plus types,
 * datasets, renderers, services, connection factories and query executors keyed by name. The maps
 * are plain HashMaps, and only registerEntity takes a lock.
 */
class RepositoryImpl implements IRepository {

    private static CTLogger LOGGER = LoggingManager.getLogger(RepositoryImpl.class);

    /**
     * The table of Enities. Each entry has a namespace key and the collection of entities defined in it as the value.
     */
    private final Map<INamespace, Collection<IEntity>> entityNamespaces;

    /**
     * The table of datasets. Keyed on the datset name
     */
    private final Map<String, IMetaDataSet> datasetMap;

    /**
     * The table of Types. Each entry has an type name key and an instance of an type as the value.
     */
    private final Map<String, IType> typeMap;

    /**
     * The table of renderers. Keyed on the renderer name
     */
    private final Map<String, IRendererType> rendererMap;

    /**
     * The table of services. Keyed on the service name
     */
    private final Map<String, IServiceDefinition> serviceMap;

    /**
     * The table of query executors. Keyed first on the scope name, then on the dataset name
     */
    private final Map<String, Map<String, QueryExecutorDescriptor>> executorMap;

    /**
     * The table of connection factories keyed on the connection factory name
     */
    private final Map<String, DataSourceConnectionFactory> connectionMap;

    /**
     * the root namespace
     */
    private final INamespace rootNamespace;


    /**
     * the repository context implementation class
     */
    private IContext context;

    /**
     * Entity Merger implementation
     */
    private EntityMerger entityMerger = new EntityMerger();

    /**
     * Construct a MetadataRepository.
     *
     * @param ns the root namespace used for this repository
     */
    public RepositoryImpl(INamespace ns) {
        this.rootNamespace = ns;
        typeMap = new HashMap<String, IType>();
        // Keyed by INamespace, so lookups depend on the key's equals and hashCode. A namespace
        // changed after registration can no longer be found.
        entityNamespaces = new HashMap<INamespace, Collection<IEntity>>();
        datasetMap = new HashMap<String, IMetaDataSet>();
        rendererMap = new HashMap<String, IRendererType>();
        serviceMap = new HashMap<String, IServiceDefinition>();
        executorMap = new HashMap<String, Map<String, QueryExecutorDescriptor>>();
        connectionMap = new HashMap<String, DataSourceConnectionFactory>();
    }

    /**
     * Get all of the Types.
     *
     * @return a collection of Types.
     */
    public Collection<IType> getTypes() {
        // A live view of the map's values, not a copy.
        return typeMap.values();
    }

    /**
     * Return the Type named.
     *
     * @param name the name of the Type.
     * @return the Type. Null is returned if the type is not present.
     */
    public IType getType(String name) {
        return typeMap.get(name);
    }


    /**
     * Return the Entity named.
     *
     * @param name      the name of the Entity.
     * @param namespace the namespace of the entity
     * @return the Entity. Null is returned if the entity is not present.
     */
    public IEntity getEntity(String name, INamespace namespace) {
        IEntity entity = null;
        // Only the given namespace is searched. The first entity with the name wins, and null is
        // returned when none matches or the namespace is unknown.
        Collection<IEntity> entities = entityNamespaces.get(namespace);
        if (entities != null && !entities.isEmpty()) {
            for (IEntity nsEntity : entities) {
                if (nsEntity.getName().equals(name)) {
                    entity = nsEntity;
                    break;
                }
            }
        }
        return entity;
    }

    /**
     * Return the entity with the given name which has been merged from all namespaces
     *
     * @param name the name of the entity
     * @return the entity
     * @throws MalformedRepositoryException unable to merge entities due to clash
     */
    public IEntity getEntity(String name) throws MalformedRepositoryException {
        // Gathers the same-named entity from every namespace and lets the merger combine them. The
        // order handed to the merger follows HashMap iteration, not registration order.
        List<IEntity> allEnties = new ArrayList<IEntity>();
        for (INamespace ns : entityNamespaces.keySet()) {
            Collection<IEntity> nsEntities = entityNamespaces.get(ns);
            for (IEntity entity : nsEntities) {
                if (entity.getName().equals(name)) {
                    allEnties.add(entity);
                }
            }
        }
        return entityMerger.merge(allEnties);
    }

    /**
     * Register an Entity
     *
     * @param entity the entity to add.
     * @param ns     the current namespace
     */
    public synchronized void registerEntity(IEntity entity, INamespace ns) {
        if (LOGGER.isDebug4On()) {
            LOGGER.debug4("Registering entity " + entity.getName() + " in namespace " + ns.toString());
        }
        // Synchronized so that two registrations into a new namespace cannot each create and store
        // their own list, which would lose one entity.
        Collection<IEntity> nsEntities = entityNamespaces.get(ns);
        if (nsEntities == null) {
            nsEntities = new ArrayList<IEntity>();
            entityNamespaces.put(ns, nsEntities);
        }
        nsEntities.add(entity);
    }

    /**
     * register the dataset
     *
     * @param dataset the dataset
     */
    public void registerDataset(IMetaDataSet dataset) {
        // A dataset with an existing name silently replaces the old one, unlike types, renderers
        // and services, which reject duplicates.
        datasetMap.put(dataset.getName(), dataset);
    }

    /**
     * Return the List of entities defined in the given namespace.
     *
     * @param ns the namespace to get entities from
     * @return a list of entities
     */
    public List<IEntity> getEntities(INamespace ns) {
        ns = (ns == null) ? rootNamespace : ns;
        if (!entityNamespaces.containsKey(ns)) {
            return new ArrayList<IEntity>();
        }
        // Returns a copy, so callers cannot alter the stored collection.
        return new ArrayList<IEntity>(entityNamespaces.get(ns));
    }

    /**
     * return a list of all entities from all namespaces
     *
     * @return all entities from all namespaces
     * @throws MalformedRepositoryException may be thrown when merging entities
     */
    public List<IEntity> getEntities() throws MalformedRepositoryException {
        List<IEntity> result = new ArrayList<IEntity>();
        // One merged entity per distinct name, so an entity defined in several namespaces appears
        // once. A merge clash ends the whole call with the exception.
        Set<String> entityNames = getAllEntityNames();
        for (String name : entityNames) {
            result.add(getEntity(name));
        }
        return result;
    }


    /**
     * get the named dataset
     *
     * @param datasetName the name of the dataset
     * @return the dataset, else null if no dataset by that name
     */
    public IMetaDataSet getDataset(String datasetName) {
        return datasetMap.get(datasetName);
    }

    /**
     * get all datasets
     *
     * @return a list containing all datasets
     */
    public List<IMetaDataSet> getAllDatasets() {
        // Returns a copy; datasets registered later are not reflected in it.
        return new ArrayList<IMetaDataSet>(datasetMap.values());
    }

    /**
     * get all renderers
     *
     * @return a collection containing all renderers
     */
    public Collection<IRendererType> getRenderers() {
        // A live view of the map's values, not a copy.
        return rendererMap.values();
    }

    /**
     * get the named renderer
     *
     * @return the renderer or null if none by that name
     */
    public IRendererType getRenderer(String name) {
        return rendererMap.get(name);
    }

    public void dumpState() {
        if (LOGGER.isDebug4On()) {
            LOGGER.debug4("Starting repository state dump...");
            // Building the dump calls toString, which merges every entity, so it is only done when
            // debug output is enabled.
            LOGGER.debug4(this);
            LOGGER.debug4("Dump Complete.");
        }
    }

    /**
     * Add a Type
     *
     * @param type the type instance to add.
     * @throws MalformedRepositoryException a duplicate type exists
     */
    protected void addCustomType(IType type) throws MalformedRepositoryException {
        String key = type.getName();
        // Type names must be unique within this repository; a second definition is treated as a
        // malformed repository.
        if (typeMap.containsKey(key)) {
            throw new MalformedRepositoryException("Duplicate type " + key);
        }
        typeMap.put(key, type);
    }

    /**
     * Add an Entity
     *
     * @param entity    the entity to add.
     * @param namespace the namespace where this enity is defined
     * @throws MalformedRepositoryException a duplicate entiry exists
     */
    protected void addEntity(IEntity entity, INamespace namespace) throws MalformedRepositoryException {
    }

    /**
     * add a dataset
     *
     * @param dataset   the dataset
     * @param namespace the namespace where this dataset is defined
     * @throws MalformedRepositoryException duplicate dataset
     */
    protected void addDataset(IMetaDataSet dataset, INamespace namespace) throws MalformedRepositoryException {
    }

    /**
     * add a renderer
     *
     * @param renderer the renderer
     * @throws MalformedRepositoryException duplicate renderer
     */
    protected void addRenderer(IRendererType renderer) throws MalformedRepositoryException {
        String key = renderer.getName();
        if (rendererMap.containsKey(key)) {
            throw new MalformedRepositoryException("Duplicate renderer " + key);
        }
        rendererMap.put(key, renderer);
    }

    /**
     * get all services
     *
     * @return a collection containing all services
     */
    public Collection<IServiceDefinition> getServices() {
        return serviceMap.values();
    }

    /**
     * add a service
     *
     * @param service the service
     * @throws MalformedRepositoryException duplicate service
     */
    protected void addService(IServiceDefinition service) throws MalformedRepositoryException {
        String key = service.getName();
        if (serviceMap.containsKey(key)) {
            throw new MalformedRepositoryException("Duplicate service " + key);
        }
        serviceMap.put(key, service);
    }

    /**
     * set the context class
     *
     * @param className the Context class
     * @throws ClassNotFoundException    unable to find class by name
     * @throws IllegalAccessException    unable to access class constructor
     * @throws InstantiationException    unable to instantiate the context
     */
    protected void setContextClass(String className)
        throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        // The class must implement IContext and have an accessible no-argument constructor.
        // Otherwise ClassCastException or one of the declared exceptions is thrown, and the
        // previous context is kept.
        context = (IContext) Class.forName(className).newInstance();
    }


    /**
     * Gets the context instance
     *
     * @return the context instance
     */
    public IContext getContext() {
        return context;
    }

    /**
     * initialise the context
     *
     * @param props the properties of the context
     * @throws InitialisationException
     */
    public void intialiseContext(Properties props) throws InitialisationException {
        // setContextClass must have been called first. Otherwise context is null and this throws
        // NullPointerException.
        context.initialise(this, props);
    }

    /**
     * add a query executor
     *
     * @param scope      the scope the executor is valid for
     * @param datasetRef the dataset name
     * @param executor   the query executor class
     * @param connection the connection factory name
     */
    protected void addExecutor(String scope, String datasetRef, Class<QueryExecutor> executor, String connection)
                    {

        // Strings of only spaces, such as "  ", are rejected along with null and empty.
        if (scope == null || scope.trim().length() == 0) {
            throw new IllegalArgumentException("The executor scope attribute is null or empty.");
        }
        if (datasetRef == null || datasetRef.trim().length() == 0) {
            throw new IllegalArgumentException("The executor dataset name attribute is null or empty.");
        }
        if (connection == null || connection.trim().length() == 0) {
            throw new IllegalArgumentException("The executor connection attribute is null or empty.");
        }
        // The connection must already be registered with addConnection, so connections have to be
        // added before the executors that use them.
        if (connectionMap.get(connection) == null) {
            throw new IllegalArgumentException("no connection factory for connection name=" + connection);
        }

        if (executor == null) {
            throw new IllegalArgumentException("The executor class is null.");
        }

        QueryExecutorDescriptor desc = new QueryExecutorDescriptor();
        desc.setConnection(connectionMap.get(connection));
        desc.setExecutorClass(executor);
        desc.setScope(scope);
        desc.setDataSetRef(datasetRef);

        Map<String, QueryExecutorDescriptor> datasets = executorMap.get(scope);
        if (datasets == null) {
            datasets = new HashMap<String, QueryExecutorDescriptor>();
            executorMap.put(scope, datasets);
        }
        // A second executor for the same scope and dataset replaces the first.
        datasets.put(datasetRef, desc);
    }

    /**
     * add a connection factory
     *
     * @param name      the name of the connection factory
     * @param className the connection factory class
     */
    protected void addConnection(String name, Class<DataSourceConnectionFactory> className)
        throws ClassNotFoundException, InstantiationException, IllegalAccessException {

        if (name == null || name.trim().length() == 0) {
            throw new IllegalArgumentException("the connection name is null or empty");
        }
        // Creates one factory instance per call. Re-registering a name replaces the earlier
        // factory, but executors already built keep the instance they were given.
        connectionMap.put(name, className.newInstance());
    }

    /**
     * get the connection by name
     *
     * @param name the connection factory name
     */
    public DataSourceConnectionFactory getConnectionFactory(String name) {
        return connectionMap.get(name);
    }

    /**
     * helper method to get a query executor given a scope and a dataset
     */
    private QueryExecutorDescriptor getExecutor(String scope, String dataset) {
        // Returns null when the scope, or the dataset within it, has no executor.
        Map<String, QueryExecutorDescriptor> datasets = executorMap.get(scope);
        if (datasets == null) {
            return null;
        }
        return datasets.get(dataset);
    }

    /**
     * get a query executor given a query request details and a dataset This method will look firstly for a query executor
     * defined with a scope defined by the renderer type, secondly for a query executor configured with a scope called "default", and thirdly for a
     * query executor configured with a scope called "global"
     *
     * @param params  the query request details
     * @param dataset the dataset to get the executor for
     * @return the query executor descriptor or null
     */
    public QueryExecutorDescriptor getExecutor(QueryParameters params, String dataset) {

        // Lookup order: for renderer "r" and dataset "d" the scopes tried are "r", then "default",
        // then "global", and the first hit wins. Without a service or renderer the first step is
        // skipped. params must not be null.
        String renderer = null;
        ServiceInfo info = params.getService();

        if (info != null) {
            renderer = info.getServiceRenderer();
        }

        QueryExecutorDescriptor executor = null;

        if (renderer != null) {
            executor = getExecutor(renderer, dataset);
        }

        if (executor == null) {
            executor = getExecutor("default", dataset);
        } else {
            if (LOGGER.isDebug1On()) {
                LOGGER.debug1("RepositoryImpl: found custom executor    :" + executor.getExecutorClass().getName());
                LOGGER.debug1("RepositoryImpl: found custom for renderer:" + renderer);
                LOGGER.debug1("RepositoryImpl: found custom for dataset :" + dataset);
            }
        }

        if (executor == null) {
            executor = getExecutor("global", dataset);
        } else {
            if (LOGGER.isDebug1On()) {
                LOGGER.debug1("RepositoryImpl: found default executor    :" + executor.getExecutorClass().getName());
                LOGGER.debug1("RepositoryImpl: found default for dataset :" + dataset);
            }
        }

        if (executor == null) {
            return null;
        }
        if (LOGGER.isDebug1On()) {
            LOGGER.debug1("RepositoryImpl: found global executor    :" + executor.getExecutorClass().getName());
            LOGGER.debug1("RepositoryImpl: found global for dataset :" + dataset);
        }
        return executor;
    }

    /**
     * add to current repository definition those in customs obtained by parsing custom configuration directories
     */
    public void merge(List<IRepository> customs) {
        // Custom entries win: connections, renderers, services and types replace same-named ones
        // already here. The executor map replaces whole scopes, so an existing scope loses
        // datasets the custom one does not define. Entities, datasets and the context are not
        // taken over. Every element must be a RepositoryImpl or the cast throws
        // ClassCastException, and a null list does nothing.
        RepositoryImpl tmp;

        if (customs != null) {
            for (IRepository custom : customs) {
                tmp = (RepositoryImpl) custom;
                if (tmp.connectionMap != null) {
                    connectionMap.putAll(tmp.connectionMap);
                    LOGGER.debug4("RepositoryImpl:added:" + tmp.connectionMap.size() + " connections");
                }
                if (tmp.executorMap != null) {
                    executorMap.putAll(tmp.executorMap);
                    LOGGER.debug4("RepositoryImpl:added:" + tmp.executorMap.size()
                        + " executors");
                }
                if (tmp.rendererMap != null) {
                    rendererMap.putAll(tmp.rendererMap);
                    LOGGER.debug4("RepositoryImpl:added:" + tmp.rendererMap.size()
                        + " renderers");
                }
                if (tmp.serviceMap != null) {
                    serviceMap.putAll(tmp.serviceMap);
                    LOGGER.debug4("RepositoryImpl:added:" + tmp.serviceMap.size()
                        + " services");
                }
                if (tmp.typeMap != null) {
                    typeMap.putAll(tmp.typeMap);
                    LOGGER.debug4("RepositoryImpl:added:" + tmp.typeMap.size() + " types");
                }
            }
        }
    }

    @Override
    public String toString() {

        StringBuffer buff = new StringBuffer("Repository State: \n");
        if (entityNamespaces.isEmpty()) {
            buff.append("Repository empty");
            return buff.toString();
        }
        // Dump the default namespace first
        if (entityNamespaces.containsKey(rootNamespace)) {
            buff.append("[ Entities defined in namespace <" + rootNamespace + "> ]\n");
            buff.append(dumpNamespace(rootNamespace));
        }

        // The root namespace was already written above, so it is skipped here.
        for (INamespace ns : entityNamespaces.keySet()) {
            if (ns.equals(rootNamespace)) {
                continue;
            }
            buff.append("[ Entities defined in namespace <" + ns + "> ]\n");
            buff.append(dumpNamespace(ns));
        }

        buff.append("All merged entities:\n");
        // A merge clash is logged and noted in the text rather than thrown, so toString never
        // fails on it.
        try {
            Collection<IEntity> enities = getEntities();
            for (IEntity entity : enities) {
                buff.append(entity + "\n\n");
            }
        } catch (MalformedRepositoryException e) {
            LOGGER.error(e);
            buff.append("Could not list entities. An exception has been logged");
        }
        return buff.toString();
    }

    /**
     * helper method to get all possible entity names across all namespaces
     *
     * @return a set containing unique entity names
     */
    private Set<String> getAllEntityNames() {
        // The set removes names that occur in more than one namespace.
        Set<String> allNames = new HashSet<String>();
        for (INamespace ns : entityNamespaces.keySet()) {
            Collection<IEntity> allEntities = entityNamespaces.get(ns);
            for (IEntity entity : allEntities) {
                allNames.add(entity.getName());
            }
        }
        return allNames;
    }

    private String dumpNamespace(INamespace ns) {
        StringBuffer buff = new StringBuffer();
        // Callers pass only keys taken from entityNamespaces, so this collection is never null.
        Collection<IEntity> enities = entityNamespaces.get(ns);
        for (IEntity entity : enities) {
            buff.append(entity + "\n\n");
        }
        return buff.toString();
    }

}
