package com.ibm.sa.sqm.dseng.cache.service;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.service.OMException;
import com.caldazo.service.event.SessionEventRegistrar;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.spi.event.SessionEvent;
import com.caldazo.service.spi.event.SessionEventCallback;
import com.caldazo.service.spi.registrar.SessionLocator;
import com.caldazo.service.spi.session.Session;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.rm.dom.resource.session.ResourceManagementSession;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sqm.kpi.model.KPIModelException;
import com.caldazo.sqm.kpi.model.service.spi.session.KPIModelServiceLocal;
import com.caldazo.sqm.kpi.model.service.spi.transfer.KPIModel;
import com.caldazo.sqm.kpi.model.service.transfer.KPIMetric;
import com.ibm.sa.cem.common.exception.InitialisationException;
import com.ibm.sa.cem.common.kpitables.api.KPITable;
import com.ibm.sa.cem.common.kpitables.api.KPITableNotFoundException;
import com.ibm.sa.cem.common.kpitables.cache.KPITableCache;
import com.ibm.sa.sqm.dseng.cache.KPIMetricNotFoundException;
import com.ibm.sa.sqm.svc.service.spi.event.ServiceEvent;
import com.ibm.sa.sqm.svc.service.spi.session.ServiceManagementLocal;
import com.ibm.sa.sqm.svc.service.spi.transfer.ServiceIndicatorEx;
import com.ibm.sa.sqm.svc.service.transfer.ServiceElementValue;
import com.ibm.sa.sqm.svc.service.transfer.ServiceResourceValue;
import com.ibm.sa.sqm.svc.service.transfer.ServiceValue;
import com.vallent.sqm.svc.service.spi.Service;
import com.vallent.sqm.svc.service.spi.ServiceElementItem;
import com.vallent.sqm.svc.service.spi.ServiceRelation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;

/**
 * The ServiceCache represents an internal hierarchical representation of all
 * service information which is accessed by the data enrichment components to
 * assist with grouping and other services.
 * 
 * Internally this represents a hierarchical structure with each service as a
 * root of a separate tree. A tree:
 * 
 * <pre>
 * Service A
 *    ServiceElement D1
 *       metrics = 67,68
 *    ServiceElement D2
 *       metrics= 69
 *    ServiceElement C
 *       ServiceElement C1
 *          metrics = 80,81,83
 * 
 * 
 * metrics 69 Participates in Service A, ServiceElement D2 metrics 67,68
 * Participates in Service A, ServiceElement D1 metrics 80,81,83 Participates
 * in Service A, ServiceElement C -+-ServiceElementC1
 * </pre>
 * 
 * it is possible for a single metric to exist in multiple service elements/
 * elements.  However a metric can only be linked to one service.  This therefore
 * allows a single service element hierarchy to be found for a given metric
 */
public class ServiceCache implements SessionEventCallback {
    //version of the cache
    private static final long serialVersionUID = 1L;

    //name of the root for master sub tree
    public static final String MASTER_SERVICE_NAME="private_MASTER_SERVICE";
    
    // the hierarchy of services
    private ServiceInfo masterService;

    // singleton instance of the service information
    private static ServiceCache instance;

    private static CTLogger logger = LoggingManager.getLogger(ServiceCache.class);

    // all of the information about all of the services, keyed by service id
    private final Map<Long, ServiceInfo> serviceInfo;
    
    /**
     * Used both to validate each element's resources and to map its metric tables to customer
     * types.
     */
    private KPITableCache kpiTableCache = null;
    
    private ServiceCache() throws InitialisationException {
        serviceInfo = new HashMap<Long, ServiceInfo>();
        kpiTableCache = KPITableCache.getInstance();
        try {
            ServiceManagementLocal svcManager = null;

            SessionLocator locator = SessionRegistrar.getSessionRegistrar();
            Session session = locator.lookupSession("sqm.service", "default");

            svcManager = (ServiceManagementLocal) session;

            // this is our master root service since each tree represents a
            // separate service this is required to act as a master root of
            // all these separate trees.
            masterService = new ServiceInfo(-1L, MASTER_SERVICE_NAME, MASTER_SERVICE_NAME);

            Service[] services = svcManager.searchForAllServices();

            if (services != null) {
                for (int i = 0; i < services.length; i++) {
                    // A failure on any single service aborts the whole construction through the
                    // catch below.
                    addService((ServiceValue) services[i]);
                }
            }
            // register for service events
            SessionEventRegistrar.getSessionEventRegistry().register("sqm.service", this, 4);
        } catch (Exception e) {
            logger.error(e);
            if (logger.isDebug4On()) {
                logger.debug4("Error initialising Service Cache", e);
            }

            throw new InitialisationException("Error initialising Service Cache", e);
        }
    }

   
    /**
     * obtain a singleton instance of the service cache
     * 
     * @return the service cache
     * @throws InitialisationException
     *             thrown if the cache cannot be initialised
     */
    public synchronized static ServiceCache getInstance() throws InitialisationException {
        // A failed construction leaves instance null, so the next call tries again.
        if (instance == null) {
            instance = new ServiceCache();
        }
        return instance;
    }

    public Collection<ServiceInfo> getServiceInfos() {
        // This is a live view of the map, so later service events show up in it.
        return serviceInfo.values();
    }

    public ServiceInfo getMasterServiceInfo() {  
        return masterService;
    }

    /**
     * Obtains information which defines the elements of a specified service,
     * the metrics required for the service and the resources on which these
     * metrics will be monitored.
     * 
     * @param name
     *            the name of the service whose information is obtained.
     * @return detailed information about the service. This may be null if the
     *         name is not found in the model.
     * 
     */
    public ServiceInfo getServiceInfo(String name) {
        // Linear scan of all services. If names repeat, the one returned depends on HashMap order.
        Iterator<ServiceInfo> it = serviceInfo.values().iterator();
        while (it.hasNext()) {
            ServiceInfo svcInfo =  it.next();
            if (svcInfo.getName().equals(name)) {
                return svcInfo;
            }
        }
        return null;
    }

    /**
     * Obtains information which defines the elements of a specified service,
     * the metrics required for the service and the resources on which these
     * metrics will be monitored.
     * 
     * @param id
     *            the id of the service whose information is obtained.
     * @return detailed information about the service. This may be null if the
     *         id is not found in the model.
     * 
     */
    public ServiceInfo getServiceInfo(long id) {
        return serviceInfo.get(id);
    }

    /**
     * Adds service information to the cache.
     * 
     * This is an expensive method
     * 
     * @param service
     *            the service to add to the cache,
     * @throws KPIModelException 
     * @throws OMException 
     */
    private void addService(ServiceValue service) throws OMException, KPIModelException, KPIMetricNotFoundException {       
        SessionRegistrar registrar = SessionRegistrar.getSessionRegistrar();
        KPIModelServiceLocal kpiManager = (KPIModelServiceLocal) registrar.lookupSession("kpimodel", "default");
     
        // the service and its elements by name, used to resolve the relations
        Map<String, ServiceInfo> elements = new HashMap<String, ServiceInfo>();

        ServiceInfo curSvcInfo = new ServiceInfo(service.getId(), service.getName(), service.getDescription());
        curSvcInfo.setNamingContext(service.getNamingContext());
        elements.put(curSvcInfo.getName(), curSvcInfo);

        List svcElements = service.getServiceElements();
        List<ServiceInfo> subElements = new ArrayList<ServiceInfo>();
        //get the service renderer (if present)
        Map values = service.getAdditionalInfo();
        if (values != null) {
            String renderer = (String) values.get("service-renderer");
            if (renderer != null) {
                if (logger.isDebug4On()) {                    
                  logger.debug4("ServiceCache: renderer:" + renderer +" found for:" + service.getName());
                }
                curSvcInfo.setServiceRenderer(renderer);
            } else {
                if (logger.isDebug4On()) {                    
                    logger.debug4("ServiceCache: no custom renderer found for:" + service.getName());
                }
            }
        } else {
            if (logger.isDebug4On()) {                    
                logger.debug4("ServiceCache: no additional infor for service:" + service.getName());
            }
        }
        //calculate the customer types based on the metric tables used for the service
        //elements and add the customer types if they dont exists.
        ArrayList<String> svcCustomerTypes = new ArrayList<String>();
        //iterate over the service elements
        Iterator iter = svcElements.iterator();
        while (iter.hasNext()) {
            ServiceElementValue svcElem = (ServiceElementValue) iter.next();
            // Used as a set of the distinct metric tables of this element.
            HashMap<String, String> tableNames = new HashMap<String, String>();
            ServiceInfo childSvcInfo = new ServiceInfo(svcElem.getId(), svcElem.getName(), svcElem.getDescription(), true);
            // Elements share one name space with the service. A duplicate name replaces the
            // earlier entry, so relations then resolve to the later element.
            elements.put(childSvcInfo.getName(), childSvcInfo);
            subElements.add(childSvcInfo);

            // iterate over each service element item
            List svcItems = svcElem.getServiceElementItems();
            Iterator itemIter = svcItems.iterator();
            while (itemIter.hasNext()) {
                ServiceElementItem svcElemItem = (ServiceElementItem) itemIter.next();
                ServiceIndicatorEx svcIndicator = (ServiceIndicatorEx) svcElemItem.getServiceIndicator();
                String tableName= addMetric(childSvcInfo,svcIndicator,kpiManager);
                if(tableName!=null){
                    tableNames.put(tableName, tableName);
                }
                addResources(childSvcInfo, svcElemItem, kpiManager);                
            }
            //validate the service element against the kpi table cache
            childSvcInfo.validateServiceResources(this.kpiTableCache);
            //process customer type for the service element based on the
            //metric tables used to derive the element
            List<String>seCustomerTypes=getCustomerTypes(tableNames);
            childSvcInfo.setCustomerTypes(seCustomerTypes);            
            // Merges element types into the service list without duplicates, in first-seen order.
            // Elements with types [A, B] and [B, C] give the service [A, B, C].
            for(int index = 0;index <seCustomerTypes.size(); index++){
                String customerType=seCustomerTypes.get(index);
                if(!svcCustomerTypes.contains(customerType) ){
                    if(logger.isDebug4On()){
                        logger.debug4("Adding customer type [" + customerType + "] for the service [" + service.getName() + "]");
                    }
                    svcCustomerTypes.add(customerType);
                }
            }
           
        }
    
        //validate the service itself against the kpi table cache
        curSvcInfo.validateServiceResources(this.kpiTableCache);
        //add the list of customer types for the service.
        curSvcInfo.setCustomerTypes(svcCustomerTypes);
        List relations = service.getServiceRelations();
        Iterator it = relations.iterator();
        while (it.hasNext()) {
            ServiceRelation svcRel = (ServiceRelation) it.next();
            String parentName = (String) svcRel.getSource();
            String childName = (String) svcRel.getTarget();
            ServiceInfo parent = elements.get(parentName);
            ServiceInfo child = elements.get(childName);
            // Every relation source must name this service or one of its elements; a name not in
            // elements leaves parent null.
            parent.addChild(child);
            // An element that is the target of any relation is no longer a direct child of the
            // service, even if its parent is another element.
            subElements.remove(child);
        }
        // now we add any left over elements to the service.   This is necessary
        // because Service Elements which aren't referenced in a ServiceRelation
        // are implicitly children of the service.
       
        Iterator<ServiceInfo> it1 = subElements.iterator();
        while (it1.hasNext()) {
            ServiceInfo child = it1.next();
            curSvcInfo.addChild(child);
        }

        // The service is published only after its tree is fully built, so a failure above leaves
        // the cache without it.
        serviceInfo.put(curSvcInfo.getId(), curSvcInfo);
        masterService.addChild(curSvcInfo);
    }

    private void addResources(ServiceInfo svcInfo, ServiceElementItem svcElemItem, KPIModelServiceLocal kpiManager) {
        try {
            // An OM failure stops the remaining resources of this item and is only logged.
            // A MissingResourceException from lookupResourceId discards only that resource.
            Iterator it = svcElemItem.getServiceResources().iterator();
            while (it.hasNext()) {
                ServiceResourceValue res = (ServiceResourceValue) it.next();
                String rollupLabel = res.getResourceLevel();
                String type = (String) res.getResourceType();
                String name = res.getResourceName();

                // If the rollup value is null, then use the default level of the resource type
                if (rollupLabel == null) {
                    // The first level of the resource type is taken as its default.
                    rollupLabel = getDefaultRollupLevel(type);
                }
                int resId;
                try {
                    resId = lookupResourceId(type, name, rollupLabel);
                } catch (MissingResourceException e) {
                    resId = -1;
                }
                if (resId != -1) {
                    svcInfo.addResourceId(type, rollupLabel, resId);
                } else {
                    if(logger.isDebug4On()){
                        String tmp=(rollupLabel+"."+type+"."+name);
                        logger.debug4("ServiceCache: failed to resolve resource: discard:"+tmp);
                    }
                }
            }
        } catch (com.caldazo.om.exceptions.OMException e) {
            logger.error(e);
        }
    }

    /**
     * The first metric whose name matches wins. Returns null and leaves svcInfo unchanged when the
     * model has no such metric, but a missing model throws.
     */
    private String addMetric(ServiceInfo svcInfo, ServiceIndicatorEx svcIndicator, KPIModelServiceLocal kpiManager) throws KPIModelException, KPIMetricNotFoundException {
        String kpiModelName = svcIndicator.getModelName();
        String kpiModelNamingContext = svcIndicator.getNamingContext();
        String metricName = svcIndicator.getMetricName();
        KPIModel kpiModel = kpiManager.searchForKPIModel(kpiModelNamingContext, kpiModelName);
        if (kpiModel == null) {
            throw new KPIMetricNotFoundException("Couldn't find KPI Model " + kpiModelNamingContext + "/" + kpiModelName);
        }
        // now add the metric
        List<KPIMetric> metrics = kpiModel.getKpiMetrics();
        String tableName = null; //set the name of the table which holds the metric found for the service indicator
        for (KPIMetric metric : metrics) {
            if (metric.getName().equals(metricName)) {
                svcInfo.addMetricName(metric.getName());
                svcInfo.addMetricId(metric.getMetricId());
                tableName = metric.getTableName();
                // svcInfo holds one table, so each resolved metric replaces it and an element ends
                // with the table of its last resolved metric.
                svcInfo.setTable(tableName);
                break;
            }
        }
        return tableName;
    }

    /**
     * The old entry is removed before rebuilding, so if addService throws, the service is left out
     * of the cache until a later event adds it.
     */
    private void updateService(ServiceValue service) throws OMException, KPIModelException, KPIMetricNotFoundException {
        deleteService(service);
        addService(service);
    }

    /**
     * Unlinks the service from the master root and from every remaining service that lists it as a
     * child.
     */
    private void deleteService(ServiceValue service) {
        ServiceInfo svcInfo = serviceInfo.remove(Long.valueOf(service.getId()));
        masterService.removeChild(svcInfo);
        Iterator<ServiceInfo> it = serviceInfo.values().iterator();
        while(it.hasNext()){
            ServiceInfo parentSvcInfo =  it.next();
            parentSvcInfo.removeChild(svcInfo);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onEvent(SessionEvent event) {
        if (event instanceof ServiceEvent) {
            if(logger.isDebug4On()){
                logger.debug4("Received an event: " + event);
            }
            ServiceValue service = (ServiceValue) ((ServiceEvent) event).getEntityValue();
            try {
                // 1 = create, 2 = update, 3 = delete
                if (event.getEventType() == 1) {
                    addService(service);
                } else if (event.getEventType() == 2) {
                    updateService(service);
                } else if (event.getEventType() == 3) {
                    deleteService(service);
                }else{ //just ignore any  unhandled event types
                    if(logger.isDebug4On()){
                        logger.debug4("Event unhandled." +event);
                    }
                }
            } catch (Exception e) {
                logger.debug1("Error handling service update event", e);
                logger.error(e);
            }
        }
    }

    @Override
    public void sessionDown() {
    }

    @Override
    public void sessionUp() {
    }

    private ResourceManagementSession rmSession;

    private ResourceManagementSession getRMSession() throws ObjectNotFoundException, OMIllegalStateException, OMIllegalArgumentException {

        // The resource session is kept between calls and looked up again when ping fails.
        if (rmSession == null || !rmSession.ping()) {
            rmSession = (ResourceManagementSession) SessionLocatorImpl.getSessionLocator().lookupSession("RESOURCES", "Management", "Default");
        }
        return rmSession;
    }

    private int lookupResourceId(String resourceType, String userlabel, String rollupLabel) throws com.caldazo.om.exceptions.OMException {
        ResourceManagementSession resSession = getRMSession();
        ResourceValue res = resSession.getResource(userlabel, resourceType, rollupLabel);
        if (res != null) {
            return res.getResourceKey();
        } else {
            // MissingResourceException is unchecked, so callers that do not declare it still
            // propagate it.
            throw new MissingResourceException("Null returned from OM server for resource type: " + resourceType + "/" + rollupLabel + ", name:" + userlabel, resourceType + "/" + rollupLabel, userlabel);
        }

    }

    private String getDefaultRollupLevel(String resourceType) throws com.caldazo.om.exceptions.OMException {
        CachedResourceType type = getRTCache().getResourceType(resourceType);
        RollupLevel defaultLevel = (type.getLevels())[0];
        return defaultLevel.getName();
    }

    // initialise the RT cache incase it is not already
    private static RTCache getRTCache() throws com.caldazo.om.exceptions.OMException {
        // Initialises RTCache only when no instance exists yet.
        if ((RTCache.getInstance()) == null) {
            // try to initialise the RT cache this will initialise the RT cache
            // if it has not already been initialised
            RTCache.init();
        }

        if (logger.isDebug4On()) {
            logger.debug1("CEM:RTCache initialised to: " + RTCache.getInstance());
        }
        return RTCache.getInstance();
    }

    /**
     * Get the list of customer types associated with the list of tables available in the metric table list.
     * 
     * @param tableNames
     *            the names of the metric tables used by a service element
     * @return the distinct customer types of the tables; empty if there are no tables.
     */
    private List<String> getCustomerTypes(Map<String,String> tableNames) {
        // Types are distinct, in the key order of the given HashMap. An empty map gives an empty
        // list.
        ArrayList<String> customerTypes = new ArrayList<String>();
        
        Iterator iterator = tableNames.keySet().iterator();
        while(iterator.hasNext()){
            String tableName=(String)iterator.next();
            if (logger.isDebug4On()) {
                logger.debug4("Looking up KPI table cache for table [" + tableName + "]");
            }
            try {
                KPITable kpiTable = kpiTableCache.lookupKPITable(tableName, false);
                if (kpiTable != null) {
                    // get Customer Type for the table
                    String customerType = kpiTable.getCustomerType();
                    if (logger.isDebug4On()) {
                        logger.debug4("The KPI table [" + tableName + "] has a customer type [" + customerType + "]");
                    }
                    if (customerType != null) {
                        if (!customerTypes.contains(customerType)) 
                            customerTypes.add(customerType);                                                 
                    } else {
                        throw new IllegalStateException("The customer type for KPI table [" + tableName + "] is not set.");
                    }
                } else {
                    throw new IllegalStateException("The KPI table definition for [" + tableName + "] was not found.");
                }
            } catch (KPITableNotFoundException exception) {
                throw new IllegalStateException("The KPI table definition for [" + tableName + "] was not found.");
            }
        }
        return customerTypes;
    }
    
    
}
