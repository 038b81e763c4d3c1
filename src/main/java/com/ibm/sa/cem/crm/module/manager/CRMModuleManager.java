package com.ibm.sa.cem.crm.module.manager;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.util.Dependency;
import com.ibm.sa.cem.crm.CRMServiceException;
import com.ibm.sa.cem.crm.ConversionException;
import com.ibm.sa.cem.crm.module.manager.spi.ICRMModuleManager;
import com.ibm.sa.cem.crm.module.manager.spi.ICRMModuleResultFilter;
import com.ibm.sa.cem.crm.module.spi.CRMPluginModule;
import com.ibm.sa.cem.crm.module.spi.ICRMPluginModule;
import com.ibm.sa.cem.crm.module.spi.metadata.CRMSearchMetadata;
import com.ibm.sa.cem.crm.service.transfer.CustomerMetadataCriteria;
import com.ibm.sa.cem.crm.util.MetadataUtil;
import com.ibm.sa.cem.crm.util.NamespaceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages the customer database modules that provide and manage
 * <code>Customer Records</code>, together with the search result filters.
 * <p>
 * Modules and filters are loaded through the <code>CRMModuleLoader</code> and
 * initialised on construction. The search metadata of all modules is
 * consolidated, and the XML customer metadata of non-legacy modules is kept
 * per module namespace.
 */
public final class CRMModuleManager implements ICRMModuleManager {

  /* Class Attributes */
  private CTLogger logger;

  /* Object Attributes */
  private Dependency moduleDependencies;
  private List<CRMSearchMetadata> registeredMetadata;
  private List<CRMPluginModule> registeredModules;
  private Map<CRMPluginModule,List<CRMSearchMetadata>> generatedCRMSearchMetadata;
  private Map<String,Collection<String>> customerMetadata;
  private List<ICRMModuleResultFilter> searchResultFilters;

  // loads the result filters and module implementations from the configuration and initialises them
  public CRMModuleManager() throws CRMServiceException {
    // initialise collections
    this.logger = LoggingManager.getLogger(CRMModuleManager.class);
    this.moduleDependencies = new Dependency();
    this.registeredMetadata = new ArrayList<CRMSearchMetadata>();
    this.registeredModules = new ArrayList<CRMPluginModule>();
    this.customerMetadata = new HashMap<String,Collection<String>>();
    this.generatedCRMSearchMetadata = new HashMap<CRMPluginModule,List<CRMSearchMetadata>>();
    this.searchResultFilters = new ArrayList<ICRMModuleResultFilter>();

    // load properties
    CRMModuleLoader properties = new CRMModuleLoader();
    
    // Filters are initialised before any module. A failing filter therefore aborts construction
    // before modules are touched.
    ICRMModuleResultFilter[] resultFilters = properties.getCRMResultFilters();
    initialiseResultFilters(resultFilters);

    // load modules and initialise
	List<CRMPluginModule> modules = properties.getCRMPluginModules();
	// With no modules, neither metadata pass runs, so the search metadata list and the customer
	// metadata map stay empty.
	if (modules != null && !modules.isEmpty()) {
      boolean initialised = false;
      try {
        initialisePluginModules(modules);

        // initialise metadata
        try {
          initialiseSearchMetadata();
          initialiseCustomerMetadata();
          initialised = true;
        } catch (IOException ex) {
          this.logger.error(ex);
          // Checked exceptions are wrapped in Error, so construction fails outright rather than with
          // CRMServiceException.
          throw new Error(ex);
        } catch (ConversionException cex) {
          this.logger.error(24,cex);
          throw new Error(cex);
        }
      } finally {
        // release the modules already initialised when construction does not complete
        if (!initialised)
          releaseModules();
      }
    }
  }

  /*
   * Accessors and Mutators
   */

  /**
   * Lookup and return the ordered collection of <code>Customer Module</code>s
   * that provide <code>Customer</code> search functionality for the specified
   * <code>Customer Type</code>.
   * 
   * The {@link com.caldazo.util.Dependency Dependency utility class}
   * allows multiple modules to support the same <code>Customer Type</code>.
   *
   * @param type
   *            the <code>Customer Type</code> to return <code>Module</code>s
   *            for.
   * @return The set of <code>Module</code>s that provide <code>Customer</code>
   *         search functionality for the <code>Customer Type</code>.
   * @throws IllegalArgumentException
   *             if the type is invalid.
   * @throws CRMServiceException
   *             on internal service failure.
   */
  public List<CRMPluginModule> lookupCRMPluginModules(String type) throws CRMServiceException {

    // validate input
    if (type == null || type.trim().length() == 0)
      throw new IllegalArgumentException(this.logger.error(2));

    // Upper-cased because modules are registered under upper-cased type ids, so lookup ignores the
    // caller's case. The type is trimmed only after upper-casing, and registration does not trim.
    type = type.toUpperCase();
    return this.moduleDependencies.getDependants(type.trim());
  }

  /**
   * Each module counts once, however many customer types it serves. The count is zero after
   * release().
   */
  public int getCustomerDatabaseCount() {
    return this.registeredModules.size();
  }

  /**
   * A copy, so callers iterating it are unaffected by changes to the manager's list.
   */
  public List<ICRMModuleResultFilter> getSearchResultFilters() {
    // concurrency buffer
    return new ArrayList<ICRMModuleResultFilter>(this.searchResultFilters);
  }

  /*
   * Helper Methods
   */

  public static boolean isLegacyModule(CRMPluginModule module) {
    // Any non-null module passes the first test, so legacy means "does not implement
    // ICRMPluginModule". A null module is never legacy because instanceof is false for null.
    return (module instanceof CRMPluginModule && !(module instanceof ICRMPluginModule));
  }

  /**
   * Release the registered modules and the search metadata.
   */
  public void release() {
    // nothing to release
    if (this.registeredModules.isEmpty())
      return;

    // release modules
    this.releaseModules();

    // release metadata
    this.registeredMetadata.clear();
  }

  /**
   * Return a copy of the registered modules.
   */
  public List<CRMPluginModule> getPluginModules() {
    // concurrency buffer
    return new ArrayList<CRMPluginModule>(this.registeredModules);
  }

  /**
   * Return the consolidated search metadata of the registered modules.
   */
  public List<CRMSearchMetadata> getSearchMetadata() {
    // Returns the internal list itself, not a copy. After construction it is the list produced by
    // MetadataUtil.consolidate, not the one built up during initialisation.
    return this.registeredMetadata;
  }

  /**
   * Return the customer metadata of the registered modules, keyed by module
   * namespace.
   */
  public Map<String,Collection<String>> getCustomerMetadata() {
    // Returns the internal map itself, not a copy. Callers share its keys and entry collections
    // with the manager.
    return this.customerMetadata;
  }

  /*
   * Helper Methods
   */

  /**
   * Initialise the <code>CRM Module</code>s by invoking the
   * <code>CRMPluginModule.initialize()</code> operation supplied by the
   * implementing <code>Module</code> and registering each module for its
   * <code>Customer Type</code>s.
   * 
   * @param modules
   *            the <code>CRM Module</code> instances to initialise.
   * @throws CRMServiceException
   *             on internal service failure.
   */
  private void initialisePluginModules(List<CRMPluginModule> modules) throws CRMServiceException {

    // validate input
    if (modules == null || modules.size() == 0)
      return;
    if (this.logger.isDebug4On()) {
      this.logger.debug4("CRMModuleManager : initialisePluginModules : initializing [" + modules.size() + "] modules.");
    }

    // iterate and initialise each module
    for (int i = 0; i < modules.size(); i++) {
      CRMPluginModule module = modules.get(i);

      // Null entries are skipped silently and never registered.
      if (module == null)
        continue;

      String moduleName = module.getPluginModuleName();
      if (this.logger.isDebug4On())
        this.logger.debug4("CRMModuleManager : initialisePluginModules : processing module [" + moduleName + "]");

      // validate module
      boolean legacy = isLegacyModule(module);
      List<String> customerTypeIds = module.getCustomerTypeIds();
      // All type ids are checked before setModuleManager and initialize. A module with no ids or a
      // blank id is never initialised, and the Error aborts construction.
      if (customerTypeIds == null || customerTypeIds.size() == 0) {
        Object[] params = { moduleName };
        throw new Error(this.logger.error(64, params));
      }
      for (int j = 0; j < customerTypeIds.size(); j++) {
        String customerTypeId = customerTypeIds.get(j);
        if (customerTypeId == null || customerTypeId.trim().length() == 0) {
          Object[] params = { moduleName };
          throw new Error(this.logger.error(7, params));
        }
      }

      // set module components and resources
      if (!legacy)
        ((ICRMPluginModule) module).setModuleManager(this);

      // initialise the module
      try {
        if (this.logger.isDebug4On())
          this.logger.debug4("CRMModuleManager : initialisePluginModules : initializing module [" + moduleName + "]");
        // Any exception, including a runtime one, is logged and rethrown as Error.
        module.initialize();
      } catch (Exception ex) {
        this.logger.error(ex);
        throw new Error(ex);
      }

      // add module to list
      this.registeredModules.add(module);

      // add module to dependencies
      for (int j = 0; j < customerTypeIds.size(); j++) {
        String customerTypeId = customerTypeIds.get(j);
        // A module with several type ids is added once per id, under the upper-cased id.
        customerTypeId = customerTypeId.toUpperCase();
        this.moduleDependencies.add(customerTypeId, module);
      }
    }
  }

  private void initialiseResultFilters(ICRMModuleResultFilter[] resultFilters) throws CRMServiceException {
	    // validate input
	    if (resultFilters == null || resultFilters.length == 0) {
	      return;
	    }

	    // iterate and initialise each filter
	    for (int i = 0; i < resultFilters.length; i++) {
	      ICRMModuleResultFilter resultFilter = resultFilters[i];

	      // Null filters are skipped, and a filter is kept only if initialize() succeeds.
	      if (resultFilter == null) {
	        continue;
	      }

	      // initialise the filter
	      try {
	    	  resultFilter.initialize();
	      } catch (Exception ex) {
	        this.logger.error(ex);
	        throw new Error(ex);
	      }

	      // add filter to list
	      this.searchResultFilters.add(resultFilter);
	    }
	  }

  /**
   * Initialise metadata for the registered <code>Customer Type</code>s using
   * the operations of the <code>CRM Module</code>s, then consolidate it.
   */
  private void initialiseSearchMetadata() throws ConversionException {

    // for each module
    for (int i = 0; i < this.registeredModules.size(); i++) {
      CRMPluginModule module = this.registeredModules.get(i);
      boolean legacy = isLegacyModule(module);

      // for each customer type
      List<String> customerTypeIds = module.getCustomerTypeIds();
      for (int j = 0; j < customerTypeIds.size(); j++) {
        String customerTypeId = customerTypeIds.get(j);

        // obtain module metadata
        CRMSearchMetadata searchMetadata = null;
        if (legacy) {
          
          // legacy modules do not support xml metadata so delegate
          searchMetadata = MetadataUtil.normalise(module.getSearchMetadata(customerTypeId));
          
        } else {
          
          // obtain the metadata prepared in XML from the module
          CustomerMetadataCriteria metadataCriteria = new CustomerMetadataCriteria();
          metadataCriteria.setCustomerTypeId(customerTypeId);
          // A null result means the module has no XML metadata for this type, and the legacy path
          // is used instead.
          String metadata = ((ICRMPluginModule) module).getCustomerMetadata(metadataCriteria);

          // no XML metadata, fall back to the legacy search metadata
          if (metadata == null) {
            searchMetadata = MetadataUtil.normalise(module.getSearchMetadata(customerTypeId));
          } else {
            searchMetadata = MetadataUtil.toCRMSearchMetadata(metadata);
            // The consolidated entry is named by the type id, not by anything taken from the XML.
            searchMetadata.setCustomerTypeName(customerTypeId);
            
            // cache the metadata generated from XML per module
            List<CRMSearchMetadata> moduleMetadata = this.generatedCRMSearchMetadata.get(module);
            // Only metadata built from XML is cached here: one list per module, in type-id order.
            if (moduleMetadata == null) {
              moduleMetadata = new ArrayList<CRMSearchMetadata>();
              this.generatedCRMSearchMetadata.put(module,moduleMetadata);
            }
            moduleMetadata.add(searchMetadata);
          }
        }
        
        // set metadata
        if (searchMetadata == null) {
          Object[] params = { customerTypeId };
          throw new Error(this.logger.error(8,params));
        }
        this.registeredMetadata.add(searchMetadata);
      }
      
    }

    // consolidate metadata
    this.registeredMetadata = MetadataUtil.consolidate(this.registeredMetadata);
  }

  /**
   * Initialise customer metadata for the registered non-legacy modules. Customer
   * types for which a module returns no metadata are skipped.
   */
  private void initialiseCustomerMetadata() throws IOException {

    // for each module
    for (int i = 0; i < this.registeredModules.size(); i++) {
      CRMPluginModule module = this.registeredModules.get(i);
      boolean legacy = isLegacyModule(module);

      // legacy modules do not support xml
      if (!legacy) {
        
        // for each customer type
        List<String> customerTypeIds = module.getCustomerTypeIds();
        for (int j = 0; j < customerTypeIds.size(); j++) {
          String customerTypeId = customerTypeIds.get(j);

          // obtain metadata
          CustomerMetadataCriteria metadataCriteria = new CustomerMetadataCriteria();
          metadataCriteria.setCustomerTypeId(customerTypeId);
          // The same module call is made again for each type, after it was already made during
          // search metadata initialisation.
          String metadata = ((ICRMPluginModule) module).getCustomerMetadata(metadataCriteria);
          if (metadata != null) {
            
            // determine namespace and save metadata
            String namespace = NamespaceUtil.getModuleNamespace(module,customerTypeId);
            // Several type ids that share a namespace add their entries to one collection, in
            // module and type order.
            Collection<String> entries = this.customerMetadata.get(namespace);
            if (entries == null) {
              entries = new ArrayList<String>();
              this.customerMetadata.put(namespace,entries);
            }
            entries.add(metadata);
          }
        }
        
      }
    }
  }

  /**
   * Release plugged <code>CRM Modules</code> and clear the registered modules
   * and their dependencies.
   */
  private void releaseModules() {

    // iterate and release each module
    CRMPluginModule module = null;
    for (int i = 0; i < this.registeredModules.size(); i++) {
      module = this.registeredModules.get(i);

      // release the module
      try {
        // Release failures are only logged, so the remaining modules are still released.
        module.release();
      } catch (Exception ex) {
        this.logger.error(ex);
      }
    }

    // clean up modules
    this.registeredModules.clear();
    // Dependencies are cleared together with the modules, so later lookups return no modules.
    this.moduleDependencies.clear();
  }
}
