/*
 * Serves CRM queries by fanning each search out to the plugin modules held by a CRMModuleManager
 * and merging their answers. Count and record searches submit one task per module to a shared
 * cached thread pool, then collect the tasks in turn, summing counts or concatenating record
 * lists, and abort with a CRMServiceException as soon as a collected task reports failure. Record
 * lists then pass through the manager's result filters in order via filterResults. Name lookup
 * instead walks the modules one at a time and stops at the first name found. The module manager
 * and filter list are built once in the constructor and used by every call until release.
 */
package com.ibm.sa.cem.crm.service.session;

import com.caldazo.jaas.spi.SecurityContext;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.session.GenericSessionRemote;
import com.caldazo.service.spi.session.Session;
import com.ibm.sa.cem.crm.CRMServiceException;
import com.ibm.sa.cem.crm.module.manager.CRMModuleManager;
import com.ibm.sa.cem.crm.module.manager.spi.ICRMModuleResultFilter;
import com.ibm.sa.cem.crm.module.spi.CRMPluginModule;
import com.ibm.sa.cem.crm.module.spi.ICRMPluginModule;
import com.ibm.sa.cem.crm.module.spi.metadata.CRMSearchMetadata;
import com.ibm.sa.cem.crm.service.spi.session.CRMSessionRemote;
import com.ibm.sa.cem.crm.service.spi.transfer.CustomerRecord;
import com.ibm.sa.cem.crm.service.spi.transfer.CustomerSearchCriteria;
import com.ibm.sa.cem.crm.service.spi.transfer.ICustomerRecord;
import com.ibm.sa.cem.crm.service.transfer.CustomerSubsetSearchCriteria;
import com.ibm.sa.cem.crm.service.transfer.SingleCustomerSearchCriteria;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * <b>Description</b> <br>
 * Class <code>CRMSessionServer</code> implement the main service of the
 * CRMSession.
 *
 */
public class CRMSessionServer extends GenericSessionRemote implements CRMSessionRemote {
    /**
     * Fixed explicitly so Java serialization does not derive the id from the class shape.
     */
    static final long serialVersionUID = -1415544097706937084L;
    private static final CTLogger LOGGER = LoggingManager.getLogger(CRMSessionServer.class);
    /**
     * Source of modules, metadata and counts for every method; release sets it to null.
     */
    private CRMModuleManager moduleManager = null;
    /**
     * Fetched once in the constructor and reused by every filterResults call.
     */
    private List<ICRMModuleResultFilter> resultFilters;
    /**
     * Shared by all searches on this session: idle threads are reused and new ones are created
     * when all are busy, so a search over N modules can run N tasks at once.
     */
    private final Executor threadPool = Executors.newCachedThreadPool();

    /**
     * The constructor.
     */
    public CRMSessionServer() throws RemoteException {
        // Registers under session name "crm" and instance "default", the pair CRMServiceLocator
        // looks up.
        super("crm", "default");

        try {
            moduleManager = new CRMModuleManager();
            resultFilters = moduleManager.getSearchResultFilters();
        }
        catch (CRMServiceException ex) {
            LOGGER.error(ex);
            // Construction fails with a RemoteException that keeps the manager's exception as its
            // cause, so no session exists without a module manager.
            throw new RemoteException(ex.getMessage(), ex);
        }
    }

    /*
    * (non-Javadoc)
    * @see
    com.caldazo.service.spi.session.Session#makeProxy()
    */
    public Session makeProxy() {
        CRMSessionProxy proxy = null;

        try {// create the client proxy
            // The proxy wraps this server object itself, so proxy calls reach the methods below
            // directly.
            proxy = new CRMSessionProxy(this);

        } catch (OMIllegalArgumentException ex) {
            // The failure is only logged, and proxy is still null when returned.
            LOGGER.error(4);
        }

        return proxy;
    }

    /**
     * Releases all resources allocated to the session. Releasing a session implies that it is no longer available.
     */
    public void release() {
        //----- release everything
        if (moduleManager != null) moduleManager.release();

        // Cleared so a second release call skips the manager instead of releasing it again.
        moduleManager = null;
    }


    /* (non-Javadoc)
   * @see com.ibm.sa.cem.crm.service.spi.session.CRMSessionRemote#getCustomerDatabaseCount()
   */
    public int getCustomerDatabaseCount() throws RemoteException, CRMServiceException {
        // Delegates the total to the module manager without using the thread pool.
        return (moduleManager.getCustomerDatabaseCount());
    }


    /* (non-Javadoc)
     * @see com.ibm.sa.cem.crm.service.spi.session.CRMSessionRemote#searchForNumCustomerRecords(com.ibm.sa.cem.crm.service.spi.transfer.CustomerSearchCriteria, com.caldazo.jaas.spi.SecurityContext)
     */
    public int searchForNumCustomerRecords(CustomerSearchCriteria searchCriteria, SecurityContext aSecurityContext) throws RemoteException, CRMServiceException {
        List<ModuleNumSearchThread> lookupExecutor;
        CRMPluginModule moduleIn;
        // Counts over all plugin modules with no customer-type restriction; the security context
        // is not used.
        List<CRMPluginModule> moduleList = moduleManager.getPluginModules();

        //----- if no module found we fail
        if (moduleList == null || moduleList.size() == 0) throw new CRMServiceException(LOGGER.error(5));

        lookupExecutor = new ArrayList<ModuleNumSearchThread>();
        for (int index = 0; index < moduleList.size(); index++) {
            moduleIn = moduleList.get(index);
            if (moduleIn != null) {
                ModuleNumSearchThread invoker = new ModuleNumSearchThread(moduleIn, searchCriteria);
                // Each non-null module's task starts before any result is read, so the modules are
                // queried concurrently on the pool.
                threadPool.execute(invoker);
                lookupExecutor.add(invoker);
            }
        }
        int ret = 0;
        //----- add results from each module
        for (int i = lookupExecutor.size() - 1; i >= 0; i--) {
            // Walks the tasks from last to first and removes each one from the end of the list;
            // the order does not change the sum.
            ModuleNumSearchThread invoker = lookupExecutor.remove(i);

            int numthisinvoker = invoker.getResult();

            // Any failed task aborts the whole count with that task's exception as the cause,
            // discarding counts already added.
            if (invoker.isFailed()) {
                throw new CRMServiceException("Error executing concurrent CRM lookup", invoker.getThrownException());
            }
            // For example, modules answering 3 and 5 give a total of 8.
            ret += numthisinvoker;
        }
        return ret;
    }


    /* (non-Javadoc)
     * @see com.ibm.sa.cem.crm.service.spi.session.CRMSessionRemote#searchForNumCustomerRecords(java.lang.String, com.ibm.sa.cem.crm.service.spi.transfer.CustomerSearchCriteria, com.caldazo.jaas.spi.SecurityContext)
     */
    public int searchForNumCustomerRecords(String customerType, CustomerSearchCriteria searchCriteria, SecurityContext aSecurityContext) throws RemoteException, CRMServiceException {
        // Same fan-out as the untyped count, but only over the modules the manager returns for
        // customerType.
        List<ModuleNumSearchThread> lookupExecutor;
        CRMPluginModule moduleIn;
        int ret = 0;
        //----- retrieve the module identified by the type data
        List<CRMPluginModule> moduleList = moduleManager.lookupCRMPluginModules(customerType);

        //----- if no module found we fail
        if (moduleList == null || moduleList.size() == 0) throw new CRMServiceException(LOGGER.error(3, new Object[]{customerType}));

        //----- set the customer type in the search criteria
        searchCriteria.setCustomerTypeId(customerType);

        //----- query each module
        lookupExecutor = new ArrayList<ModuleNumSearchThread>();
        for (int index = 0; index < moduleList.size(); index++) {
            moduleIn = moduleList.get(index);
            if (moduleIn != null) {
                // Every task receives the same criteria instance, already stamped with
                // customerType, and the caller sees that change after return.
                ModuleNumSearchThread invoker = new ModuleNumSearchThread(moduleIn, searchCriteria);
                threadPool.execute(invoker);
                lookupExecutor.add(invoker);
            }
        }

        //----- add results from each module
        for (int i = lookupExecutor.size() - 1; i >= 0; i--) {
            // Collected from last to first as in the untyped count; a failure in any module aborts
            // with its exception.
            ModuleNumSearchThread invoker = lookupExecutor.remove(i);
            int numthisinvoker = invoker.getResult();
            if (invoker.isFailed()) {
                throw new CRMServiceException("Error executing concurrent CRM lookup", invoker.getThrownException());
            }
            ret += numthisinvoker;
        }
        return ret;
    }


    /* (non-Javadoc)
    * @see com.ibm.sa.cem.crm.service.spi.session.CRMSessionRemote#searchForCustomerRecords(com.ibm.sa.cem.crm.service.spi.transfer.CustomerSearchCriteria)
    */
    public List<CustomerRecord> searchForCustomerRecords(CustomerSearchCriteria searchCriteria, SecurityContext aSecurityContext) throws RemoteException, CRMServiceException {
        List<ModuleRecSearchThread> lookupExecutor;
        CRMPluginModule moduleIn;
        // The debug message is built only when level-4 debug is enabled.
        if (LOGGER.isDebug4On()) LOGGER.debug4("CRMSessionServer : search by critera");

        // Every plugin module is searched, not just those for one customer type.
        List<CRMPluginModule> moduleList = moduleManager.getPluginModules();
        if (LOGGER.isDebug4On()) LOGGER.debug4("CRMSessionServer : searching " + moduleList.size() + " module(s)");

        //----- if no module found we fail
        if (moduleList == null || moduleList.size() == 0) throw new CRMServiceException(LOGGER.error(5));

        // Holds the merged records from all modules, in module order, before filtering.
        List<ICustomerRecord> ret = new ArrayList<ICustomerRecord>();
        lookupExecutor = new ArrayList<ModuleRecSearchThread>();

        //----- query every module concurrently, without a customer type
        searchCriteria.setCustomerTypeId(null);
        for (int index = 0; index < moduleList.size(); index++) {
            moduleIn = moduleList.get(index);
            // The customer type id on the shared criteria was set to null above, so each module
            // searches without a type restriction, and the caller's criteria keeps that null after
            // return.
            ModuleRecSearchThread invoker = new ModuleRecSearchThread(moduleIn, searchCriteria);
            threadPool.execute(invoker);
            lookupExecutor.add(invoker);
        }

        //----- add results from each module
        for (ModuleRecSearchThread invoker : lookupExecutor) {
            // Tasks are collected in submission order, so records come out grouped by module in
            // module-list order; a null result from a module adds nothing.
            List<ICustomerRecord> resultThisInvoker = invoker.getResult();
            if (invoker.isFailed()) {
                // The first failed task found aborts the search, and records gathered so far are
                // dropped.
                throw new CRMServiceException("Error executing concurrent CRM lookup", invoker.getThrownException());
            }
            if (resultThisInvoker != null) ret.addAll(resultThisInvoker);
        }
        // The merged list goes through every configured result filter before being returned.
        return filterResults(ret);
    }


    /* (non-Javadoc)
     * @see com.ibm.sa.cem.crm.service.spi.session.CRMSessionRemote#searchForCustomerRecords(java.lang.String, com.ibm.sa.cem.crm.service.spi.transfer.CustomerSearchCriteria)
     */
    public List<CustomerRecord> searchForCustomerRecords(String customerType, CustomerSearchCriteria searchCriteria, SecurityContext aSecurityContext) throws RemoteException, CRMServiceException {
        List<ModuleRecSearchThread> lookupExecutor;
        CRMPluginModule moduleIn;

        // Null criteria are rejected before the module lookup, unlike the other criteria search.
        if (searchCriteria == null) throw new IllegalArgumentException();

        //----- retrieve the module identified by the type data
        List<CRMPluginModule> moduleList = moduleManager.lookupCRMPluginModules(customerType);

        //----- if no module found we fail
        if (moduleList == null || moduleList.size() == 0) throw new CRMServiceException(LOGGER.error(3, new Object[]{customerType}));

        //----- set the customer type in the search criteria
        List<ICustomerRecord> ret = new ArrayList<ICustomerRecord>();
        lookupExecutor = new ArrayList<ModuleRecSearchThread>();
        // customerType is written into the caller's criteria, and that same instance is shared by
        // every module task.
        searchCriteria.setCustomerTypeId(customerType);
        for (int index = 0; index < moduleList.size(); index++) {
            moduleIn = moduleList.get(index);
            ModuleRecSearchThread invoker = new ModuleRecSearchThread(moduleIn, searchCriteria);
            threadPool.execute(invoker);
            lookupExecutor.add(invoker);
        }

        //----- add results from each module
        for (ModuleRecSearchThread invoker : lookupExecutor) {
            // Merged in module order; null lists are skipped, and a failure aborts with the task's
            // exception.
            List<ICustomerRecord> resultThisInvoker = invoker.getResult();
            if (invoker.isFailed()) {
                throw new CRMServiceException("Error executing concurrent CRM lookup", invoker.getThrownException());
            }
            if (resultThisInvoker != null) ret.addAll(resultThisInvoker);
        }
        return filterResults(ret);
    }


    /* (non-Javadoc)
     * @see com.ibm.sa.cem.crm.service.spi.session.CRMSessionRemote#searchForCustomerRecords(java.lang.String, java.util.List)
     */
    public List<CustomerRecord> searchForCustomerRecords(String customerType, List<Object> idSet, SecurityContext aSecurityContext) throws RemoteException, CRMServiceException {
        List<ModuleRecSearchThread> lookupExecutor;

        //----- retrieve the module identified by the type data
        List<CRMPluginModule> moduleList = moduleManager.lookupCRMPluginModules(customerType);

        //----- if no module found we fail
        if (moduleList == null || moduleList.size() == 0) throw new CRMServiceException(LOGGER.error(3, new Object[]{customerType}));

        List<ICustomerRecord> ret = new ArrayList<ICustomerRecord>();
        CRMPluginModule moduleIn;
        lookupExecutor = new ArrayList<ModuleRecSearchThread>();
        //----- only fetch the records with the specified IDs - encapsulate the search criteria for the subset of customer IDs
        CustomerSubsetSearchCriteria searchCriteria = new CustomerSubsetSearchCriteria();
        // A new criteria object is built here carrying the key list and the customer type, so no
        // caller-owned criteria object is modified.
        searchCriteria.setCustomerIdentifiers(idSet);
        searchCriteria.setCustomerTypeId(customerType);

        for (int index = 0; index < moduleList.size(); index++) {
            moduleIn = moduleList.get(index);
            ModuleRecSearchThread invoker = new ModuleRecSearchThread(moduleIn, searchCriteria);
            // One task per module for the key subset, run on the shared pool.
            threadPool.execute(invoker);
            lookupExecutor.add(invoker);
        }

        //----- add results from each module
        for (ModuleRecSearchThread invoker : lookupExecutor) {
            // Merged in module order; a module returning null contributes nothing, and a failed
            // module aborts the lookup.
            List<ICustomerRecord> resultThisInvoker = invoker.getResult();
            if (invoker.isFailed()) {
                throw new CRMServiceException("Error executing concurrent CRM lookup", invoker.getThrownException());
            }
            if (resultThisInvoker != null) ret.addAll(resultThisInvoker);
        }

        // Filtered the same way as the criteria searches.
        return filterResults(ret);
    }

    /* (non-Javadoc)
    * @see com.ibm.sa.cem.crm.service.spi.session.CRMSessionRemote#getCustomerName(java.lang.String, java.lang.Object)
    */
    public String getCustomerName(String customerType, Object customerIdentifier, SecurityContext aSecurityContext) throws RemoteException, CRMServiceException {
        //----- retrieve the module identified by the type data
        List<CRMPluginModule> moduleList = moduleManager.lookupCRMPluginModules(customerType);

        //----- if no module found we fail
        if (moduleList == null || moduleList.size() == 0) throw new CRMServiceException(LOGGER.error(3, new Object[]{customerType}));

        //----- set the customer type in the search criteria
        SingleCustomerSearchCriteria searchCriteria = new SingleCustomerSearchCriteria();
        // Criteria for the single customer, used only by non-legacy modules.
        searchCriteria.setCustomerIdentifier(customerIdentifier);
        searchCriteria.setCustomerTypeId(customerType);
        CRMPluginModule moduleIn = null;
        String custName = null;
        //----- return the first name found among the modules
        for (int index = 0; index < moduleList.size(); index++) {
            // Modules are asked one at a time on the calling thread, not through the pool, and a
            // null entry is skipped.
            moduleIn = moduleList.get(index);
            if (moduleIn != null) {
                // Legacy modules answer directly by identifier; others return a full record whose
                // full name is used, and a null record leaves custName null.
                if (CRMModuleManager.isLegacyModule(moduleIn)) {
                    custName = moduleIn.getCustomerName(customerIdentifier);
                } else {
                    CustomerRecord record = ((ICRMPluginModule) moduleIn).searchForCustomerRecord(searchCriteria);
                    if (record != null) {
                        custName = record.getFullName();
                    }
                }
                // The first non-null name wins: if the second of three modules answers, the third
                // is never asked.
                if (custName != null) {
                    return custName;
                }
            }
        }
        // Reached only when no module gave a name, so the result is null.
        return custName;
    }

    /* (non-Javadoc)
     * @see com.ibm.sa.cem.crm.service.spi.session.CRMSessionRemote#getSearchMetadata(SecurityContext)
     */
    public List<CRMSearchMetadata> getSearchMetadata(SecurityContext aSecurityContext)
        throws RemoteException, CRMServiceException {

        // Metadata comes from the module manager; the security context is not used.
        return moduleManager.getSearchMetadata();
    }


    /* (non-Javadoc)
     * @see com.ibm.sa.cem.crm.service.spi.session.CRMSessionRemote#getCustomerMetadata()
     */
    public Map<String, Collection<String>> getCustomerMetadata(SecurityContext aSecurityContext)
        throws RemoteException, CRMServiceException {

        // The customer metadata map comes straight from the module manager; the security context
        // is not used.
        return moduleManager.getCustomerMetadata();
    }

    private List<CustomerRecord> filterResults(List<ICustomerRecord> unfilteredResults) throws CRMServiceException {
        // Each filter receives the previous filter's output, so the order of resultFilters
        // matters; with no filters the merged list passes through unchanged.
        List<ICustomerRecord> filteredResults = unfilteredResults;
        for (ICRMModuleResultFilter resultFilter : resultFilters) {
            filteredResults = resultFilter.filter(filteredResults);
        }

        //  and we need to return a list of the base CustomerRecord interface
        List<CustomerRecord> returnResult = new ArrayList<CustomerRecord>();
        // A filter that returns null yields an empty list rather than null.
        if (filteredResults == null) {
            return returnResult; //empty result list
        }

        for (int index = 0; index < filteredResults.size(); index++) {
            ICustomerRecord recIn = (filteredResults.get(index));
            // Null records left by modules or filters are dropped while copying to the base
            // CustomerRecord type.
            if (recIn != null) returnResult.add(recIn);
        }
        return returnResult;
    }
}
