package com.ibm.sa.cem.crm.module.manager;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.util.CustomModuleClassLoader;
import com.ibm.sa.cem.crm.module.manager.spi.ICRMModuleResultFilter;
import com.ibm.sa.cem.crm.module.spi.CRMPluginModule;
import com.ibm.sa.cem.crm.module.spi.ICRMPluginModule;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 *
 * per default the jars in the lib dir need to follow the following naming convention :
 * *.jar 
 * or *.JAR
 *
 */
public final class CRMModuleLoader{
	/**
	 * This is a configuration path separator used to split entries, independent of the file system
	 * separator.
	 */
	private static final String SEPARATOR = "/"; 
	// post fixes for the properties in the configuration
	private final static String MRI_POSTFIX = ".mri";
    private final static String IMPL_POSTFIX = ".impl";
    private final static String CONF_POSTFIX = ".conf";
    private final static String LIB_PATH_POSTFIX = ".libdir";
    private final static String ORDER_POSTFIX = ".order";
    private final static String CONSOLIDATION_POSTFIX = "consolidation";
    
    // configuration directories
    private final static String CRM_CONF_PATH           	= "service/cem/crm";
    private final static String MODULE_INDEX            	= "module-index";
    private final static String MODULE_CRM              	= "module-crm";
    private final static String FILTER_INDEX				= "filter-index";
    
	// stores the modules after initialization
	private List<CRMPluginModule> pluginModules 		= null;
	// stores the result filters after initialization
	private ICRMModuleResultFilter[] resultFilters 	= null;
	// stores the result filters that were placed without an order
	private List<ICRMModuleResultFilter> unorderedFilters = new ArrayList<ICRMModuleResultFilter>();
	// logger
    private CTLogger logger = null;
    
    /**
	 * constructor : loads the result filters and the module configurations. 
	 */
	public CRMModuleLoader() {
		logger = LoggingManager.getLogger(CRMModuleLoader.class);
		resultFilters = new ICRMModuleResultFilter[0];
		pluginModules = new ArrayList<CRMPluginModule>();
		ConfigurationManager manager = null;
        try{
            // initialize the configuration manager instance
            manager = ConfigurationManagerFactory.getInstance();
            // we load the filters first.
            loadResultFilters(manager);
            // try to load the module index first.
            loadModuleIndex(manager);
            // now scan to load the packaged module configurations.
            loadPackagedModules(manager);
            
        }catch (Exception exception) {
            logger.error(exception);
            throw new Error(exception);
        }
        // No modules found is only a warning, since an empty list is still a valid result.
        if(pluginModules.size() == 0 ){
        	// did not find any modules log it. 
        	logger.warn(5);
        }
	}
	
	/**
	 * methode called by the modulemanager to tell us who are supported
	 * 
	 * @return List<CRMPluginModule>
	 */
	public List<CRMPluginModule> getCRMPluginModules(){
		// The internal list itself is returned, so changes made by the caller affect this loader.
		return this.pluginModules;
	}
	
	/**
	 * methode called by CRMModulemanager to get the filters.
	 * 
	 * @return ICRMModuleResultFilter[]
	 */
	public ICRMModuleResultFilter[] getCRMResultFilters(){
		// The internal array itself is returned, in processing order.
		return resultFilters;
	}
	
	/**
	 * Loads the module-index configuration.
     * If the configuration is not found then this method is quiet and returns.
     * If the configuration was found but does not contain any keys, this method
     * returns.
     * After loading this file, try to load all the module configurations
     * as revealed by this configuration.
     * @param manager -- configuration manager.
     */
    private void loadModuleIndex(ConfigurationManager manager) {
    	if(logger.isDebug4On()) logger.debug4("CRMModuleLoader : loadModuleIndex : loading the module index configuration.");
    	URLPropertiesConfiguration urlProperties = null;
        try{

            // A missing module index is not an error. Any lookup failure returns quietly here,
            // while failures after the lookup raise an Error.
            URLPropertiesConfiguration  conf   = (URLPropertiesConfiguration)manager.lookup(CRM_CONF_PATH, MODULE_INDEX);
            urlProperties = conf;

        }catch (Exception exception) {
        	logger.trace(1);
        	if(logger.isDebug4On()) exception.printStackTrace();
            return;
        }

        try{

            Properties props = urlProperties.getProperties();

            // Since this function has not thrown an exception so far, a property
            // got loaded successfully. However props can be null or might have
            // no properties. Hence to be safe, check this and return.
            if (props == null || props.size() == 0) return;

            Iterator<Object> keys                  = props.keySet().iterator();
            List<String> configurations   = new ArrayList<String>();
            while (keys.hasNext()){
                String key = (String) keys.next();
                // Only keys ending in ".conf" count. A matching key with an empty or blank value
                // stops loading with an Error.
                if (!key.endsWith(CONF_POSTFIX)) continue;
                String property = props.getProperty(key);
                if (property == null || property.trim().length() == 0){
                    Object[] m = new Object[]{MODULE_INDEX};
                    throw new Error(logger.error(79, m));
                }
                configurations.add(property);
                if(logger.isDebug4On()) logger.debug4("CRMModuleLoader : loadModuleIndex : added [" + property + "] to the list of modules to load.");
            }
            loadModuleConfigurations(manager, configurations);
            // no exception was thrown that means that we tried to load all the
            // configurations in the list configurations. therfore we can return!
            return;

        }catch (Exception exception) {
            logger.error(exception);
            throw new Error(exception);
        }
    }
    
    /**
     * Attempts to locate and load configuration files containing
     * descriptors of CRM module plugins.
     * It does this by trying to load all configurations rooted in the directory
     * defined in CRM_CONF_PATH.
     * For each configuration found, that starts with MODULE_CRM identifier it
     * tries to construct a corresponding plugin.
     * <br>
     * Unlike the <i>loadModuleIndex</i>, that loads the configurations directly
     * in the order specified in the module-index configuration, this function
     * assumes no order.
     * @param manager -- configuration manager.
     */
    private void loadPackagedModules(ConfigurationManager manager) {
    	// No ordering is assumed among the packaged configurations.
    	if(logger.isDebug4On()) logger.debug4("CRMModuleLoader : loadPackagedModules : loading the deployed modules configuration");
        try{

            // List all the configurations available for CRM module
            List configurationList = manager.listNames(CRM_CONF_PATH);
            if(configurationList == null || configurationList.size() == 0) return;

            List<String> configurations   = new ArrayList<String>();
            URLPropertiesConfiguration conf;
            Properties props;
            String     property;
            String fileName;
            for (int i = 0; i < configurationList.size(); i++) {
                fileName = (String) configurationList.get(i);
                // The two index files are skipped explicitly, and of the rest only names starting
                // with "module-crm" are read as module listings.
                if (fileName.equals(MODULE_INDEX) ||
                    fileName.equals(FILTER_INDEX))continue;
                else if(!fileName.startsWith(MODULE_CRM)) continue;
                // This assumes that all the configuration files provide module
                // descriptors.
                conf   = (URLPropertiesConfiguration)manager.lookup(CRM_CONF_PATH, fileName);
                props  = conf.getProperties();
                Iterator keys = props.keySet().iterator();
                while (keys.hasNext()){
                    String key = (String) keys.next();
                    if (!key.endsWith(CONF_POSTFIX)) continue;
                    property = props.getProperty(key);
                    if (property == null || property.trim().length() == 0){
                        Object[] m = new Object[]{fileName};
                        throw new Error(logger.error(79, m));
                    }
                    configurations.add(property);
                    if(logger.isDebug4On()) logger.debug4("CRMModuleLoader : loadPackagedModules : added [" + property + "] to the list of modules to load.");
                }
            }
            loadModuleConfigurations(manager, configurations);
            // no exception was thrown that means that we tried to load all the
            // configurations in the list configurations. therfore we can return!

        }catch (Exception exception) {
            logger.error(exception);
            throw new Error(exception);
        }
    }
    private void loadResultFilters(ConfigurationManager manager) {
        try{

            // Unlike the module index, a failing lookup of the filter index is not caught quietly
            // and raises an Error.
            URLPropertiesConfiguration conf   = (URLPropertiesConfiguration)manager.lookup(CRM_CONF_PATH, FILTER_INDEX);
            URLPropertiesConfiguration urlProperties = conf;
            Properties props = urlProperties.getProperties();

            if (props == null || props.size() == 0) return;

            Iterator<Object> keys                    = props.keySet().iterator();
            List<String> configurations     = new ArrayList<String>();
            while (keys.hasNext()){
                String key = (String) keys.next();
                // The suffix here has no leading dot, unlike the other postfixes, so any key
                // ending in "consolidation" counts.
                if (!key.endsWith(CONSOLIDATION_POSTFIX)) continue;
                String property = props.getProperty(key);
                if (property == null || property.trim().length() == 0){
                    throw new Error(logger.error(80));
                }
                configurations.add(property);
                if(logger.isDebug4On()) logger.debug4("CRMModuleLoader : loadResultFilters : added [" + property + "] to the list of filters to load.");
            }
            // construct the output.
            resultFilters = new ICRMModuleResultFilter[configurations.size()];
            String configPath;
            String configDir;
            String configName;
            int pos;
            for (int i = 0; i < configurations.size(); i++) {
                configPath = configurations.get(i);
                // we assume that the conf path is [conf dir]/[confname]
                pos = configPath.lastIndexOf(SEPARATOR);
                // get the directory
                configDir = pos < 0 ? "" : configPath.substring(0, pos);
                if(pos >= 0 && !configDir.startsWith(SEPARATOR)) configDir = SEPARATOR + configDir;
                configDir = CRM_CONF_PATH + configDir;
                if(logger.isDebug4On()) logger.debug4("CRMModuleLoader : loadResultFilters : [" + configDir +"] detected as a filter configuration directory.");
                // get the configuration name. since it is in the last position, take the rest. 
                configName = configPath.substring(pos + 1, configPath.length());
                if(logger.isDebug4On()) logger.debug4("CRMModuleLoader : loadResultFilters : [" + configName +"] detected as a filter configuration file.");
                conf  = (URLPropertiesConfiguration)manager.lookup(configDir, configName);
                if(logger.isDebug4On()) logger.debug4("CRMModuleLoader : loadResultFilters : [" + configDir+SEPARATOR+configName +"] configuration file has been loaded.");
                loadResultFilter(conf.getProperties());
                
            }

        }catch (Exception exception) {
            logger.error(exception);
            throw new Error(exception);
        }
    }
    
    private void loadResultFilter(Properties properties){
    	String implClassName = null;
        String libDir     = null;
        int order = -1;
        
        // When several keys share a suffix, the one iterated last wins.
        Iterator keys = properties.keySet().iterator();
        while (keys.hasNext()){
            String key = (String) keys.next();
            // implementation
            if (key.endsWith(IMPL_POSTFIX)){
                implClassName = properties.getProperty(key);
                if(logger.isDebug4On()) logger.debug4("CRMModuleLoader : loadResultFilter : filter class [" + implClassName + "] was found in the configuration.");
            }
            // library path
            else if (key.endsWith(LIB_PATH_POSTFIX)){
            	libDir = properties.getProperty(key);
            	if(logger.isDebug4On()) logger.debug4("CRMModuleLoader : loadResultFilter : lib path [" + libDir + "] was found in the configuration.");
            }
            // order ?  
            else if(key.endsWith(ORDER_POSTFIX)){
            	String orderStr = properties.getProperty(key);
            	if(logger.isDebug4On()) logger.debug4("CRMModuleLoader : loadResultFilter : filter order [" + orderStr + "] was found in the configuration.");
            	try{
            		// A non-numeric order raises error 65 before any class is loaded.
            		order = Integer.valueOf(orderStr);
            	}catch(NumberFormatException nfe){
            		Object[] m = new Object[1];
            		m[0] = orderStr;
            		throw new Error(logger.error(65, m));
            	}
            }
        }

        // if the implementation class is not set
        if (implClassName == null)throw new Error(logger.error(81)); 
        
        
        try { 
        	
	        	ICRMModuleResultFilter filter = null;
	        	// if the lib path is not set then we load it using the class path else load it from the location. 
	        	if(libDir == null){
	        		logger.warn(82);
	        		if(logger.isDebug4On()) logger.debug4("CRMModuleLoader : loadResultFilter : using default classpath for filter class [" + implClassName + "]");
	        		filter = (ICRMModuleResultFilter) Class.forName(implClassName).newInstance();
	        	}else{
	        		if(logger.isDebug4On()) logger.debug4("CRMModuleLoader : loadResultFilter : using [" + libDir + "] for filter class [" + implClassName + "]");
	        		File moduleLibDirectory = new File(libDir);
	                
	                URL[] jarURLS         = getJarURLS(moduleLibDirectory);
	                // Each filter gets its own class loader over the jars found under its lib
	                // directory.
	                CustomModuleClassLoader classLoader = new CustomModuleClassLoader(jarURLS);
	                filter = (ICRMModuleResultFilter) classLoader.loadClass(implClassName).newInstance();
	        	}
	        	filter.setProperties(properties);
	        	// Unordered filters take the first free slot and give it up to a later filter that
	        	// asks for it by order. With three filters where one has order 2,
	        	// it gets index 1 and the unordered ones fill indexes 0 and 2.
	        	if(order == -1){
	        		// we need to find the first free space and insert it there.
	        		ICRMModuleResultFilter object = null;
	                for(int i = 0 ; i < resultFilters.length; i++){
	                	 	object = resultFilters[i];
	                	 	if(object == null){
	                	 		resultFilters[i] = filter;
	                	 		unorderedFilters.add(filter);
	                	 		if(logger.isDebug4On()) logger.debug4("CRMModuleLoader : loadResultFilter : assigned [" + filter + "] to processing order [" + (i + 1) + "] because no order was set in the configuration.");
	                	 		break;
	                	 	}
	                }
	                
	        	}else{
	        		// we have to count down by one because the arrays start from 0. 
	        		order--;
	        		if(order >= resultFilters.length){
	        			Object[] m = new Object[2];
	                    m[0] = "" + (order + 1);
	                    m[1] = "" + resultFilters.length;
	                    throw new Error(logger.error(67, m));
	        		}
	        		// pick up the current order object and test if it is null. If not then throw an error.
	        		ICRMModuleResultFilter object = resultFilters[order];
	        		if(object != null && unorderedFilters.contains(object)){
	        			// an unordered filter gives up its slot and moves to the first free one.
	        			for(int i = 0 ; i < resultFilters.length; i++){
	        				if(resultFilters[i] == null){
	        					resultFilters[i] = object;
	        					object = null;
	        					break;
	        				}
	        			}
	        		}
	        		if(object != null){
	        			Object[] m = new Object[1];
	                    m[0] = "" + (order + 1);
	        			throw new Error(logger.error(66, m));
	        		}
	        		// set the current object for the specified order. 
	                resultFilters[order] = filter;
	        	}
                
        }catch (Exception exception) {
            logger.error(exception);
            throw new Error(exception);
        }
    }
    
    /**
     * Attempts to load the module configurations specified in the configurations
     * list. The elements in the list specify the configuration that needs to be
     * loaded.
     * @param manager -- manager instance to fetch the configurations from
     * @param configurations -- list of configurations
     */
    private void loadModuleConfigurations(ConfigurationManager manager, List<String> configurations){
    	
        String configPath;
        String configDir;
        String configName;
        int pos;
        URLPropertiesConfiguration  conf;
        Properties props;
        for (int i = 0; i < configurations.size(); i++) {
            configPath = configurations.get(i);
            // we assume that the conf path is [conf dir]/[confname]
            pos = configPath.lastIndexOf(SEPARATOR);
            // get the directory
            configDir = pos < 0 ? "" : configPath.substring(0, pos);
            if(pos >= 0 && !configDir.startsWith(SEPARATOR)) configDir = SEPARATOR + configDir;
            configDir = CRM_CONF_PATH + configDir;
            if(logger.isDebug4On()) logger.debug4("CRMModuleLoader : loadModuleConfigurations : [" + configDir +"] detected as a module configuration directory.");
            // get the configuration name. since it is in the last position, take the rest.
            configName = configPath.substring(pos + 1, configPath.length());
            if(logger.isDebug4On()) logger.debug4("CRMModuleLoader : loadModuleConfigurations : [" + configName +"] detected as a module configuration file.");
            
            try{
	            conf  = (URLPropertiesConfiguration)manager.lookup(configDir, configName);
	            if(logger.isDebug4On()) logger.debug4("CRMModuleLoader : loadModuleConfigurations : [" + configDir+SEPARATOR+configName +"] configuration file has been loaded.");
	            loadModuleConfiguration(conf.getProperties());
	        }catch (Exception exception) {
	            logger.error(exception);
	            throw new Error(exception);
	        }
        }
    }
    
    /**
     * This method parses the properties passed in the <i>property</i> argument
     * and loads the module whose definition is contained in the properties.
     * @param properties -- Properties containing the module definition.
     */
    private void loadModuleConfiguration(Properties properties){
    	String implClassName = null;
        String libDir     = null;
        Iterator keys = properties.keySet().iterator();
        while (keys.hasNext()){
            String key = (String) keys.next();
            // implementation
            if (key.endsWith(IMPL_POSTFIX)){
                implClassName = properties.getProperty(key);
                if(logger.isDebug4On()) logger.debug4("CRMModuleLoader : loadModuleConfiguration : module class [" + implClassName + "] was found in the configuration.");
            }
            // library path
            else if (key.endsWith(LIB_PATH_POSTFIX)){
                libDir = properties.getProperty(key);
                if(logger.isDebug4On()) logger.debug4("CRMModuleLoader : loadModuleConfiguration : lib path [" + libDir + "] was found in the configuration.");
            }
        }
        // if the implementation class is not set
        if (implClassName == null) throw new Error(logger.error(9)); 
        try {
        	
	        	CRMPluginModule module = null;
	        	// if the lib path is not set then we load it using the class path else load it from the location. 
	        	if(libDir == null){
	        		logger.warn(10);
	        		if(logger.isDebug4On()) logger.debug4("CRMModuleLoader : loadModuleConfiguration : using default classpath for module class [" + implClassName + "]");
	        		module = (CRMPluginModule) Class.forName(implClassName).newInstance();
	        	}else{
	        		if(logger.isDebug4On()) logger.debug4("CRMModuleLoader : loadModuleConfiguration : using [" + libDir + "] for module class [" + implClassName + "]");
	        		File moduleLibDirectory = new File(libDir);
	                
	                URL[] jarURLS         = getJarURLS(moduleLibDirectory);
	                if(logger.isDebug4On()) {
	                	StringBuffer buffer = new StringBuffer();
	                	for (int i = 0; i < jarURLS.length; i++) {
	                		buffer.append(jarURLS[i].getFile());
	                		buffer.append("\n");
						}
	                	logger.debug4("CRMModuleLoader : loadModuleConfiguration : loaded [\n" + buffer.toString() + "] jars for module class [" + implClassName + "]");
	                }
	                CustomModuleClassLoader classLoader = new CustomModuleClassLoader(jarURLS);
	                module = (CRMPluginModule) classLoader.loadClass(implClassName).newInstance();
	        		
	        		
	        	}
                // The legacy check comes before the add, so a module rejected below is never
                // registered even though it was already instantiated.
                boolean isLegacyModule = CRMModuleManager.isLegacyModule(module);
                // if it is not a legacy module (Doesn't implements ICRMPluginModule) and lib path was not set. 
                if(libDir == null && !isLegacyModule) throw new Error(logger.error(10));
                pluginModules.add(module);
                // Only non-legacy modules receive their properties, and only after they are in the
                // list.
                if(!isLegacyModule) ((ICRMPluginModule)module).setModuleProperties(properties);
        }
        catch (FileNotFoundException fnfe) {
            logger.error(fnfe);
            throw new Error(fnfe);
        }catch (Exception exception) {
            logger.error(exception);
            throw new Error(exception);
        }
    }
    private URL[] getJarURLS(File baseDir) throws IOException, MalformedURLException{
    	// Subdirectories are included, so jars nested at any depth join the class path, in the
    	// order the listing returns them.
    	List<File> fileListing = getRecursiveListing(baseDir);
        List<URL> jars       = new ArrayList<URL>();
        File file;
        String name;
        for (int i = 0; i < fileListing.size(); i++) {
        	file = fileListing.get(i);
            name = file.getName();
            // The match is case-sensitive, so only ".jar" and ".JAR" are taken. A name such as
            // ".Jar" is ignored.
            if ((name.endsWith(".jar")) || (name.endsWith(".JAR"))){
                jars.add(file.toURL());
            }
        }
       return jars.toArray(new URL[jars.size()]);
    }
    
    /**
     * Recursively walk a directory tree and return a List of all
     * Files found.
     * @param baseDir -- directory to cascade into; it must exist, be a directory and be readable
     * @throws FileNotFoundException
     * @throws IOException
     */
    private List<File> getRecursiveListing(final File baseDir)
        throws IOException {

        // These checks run again for every subdirectory, so one missing or unreadable subdirectory
        // aborts the whole listing.
        if (!baseDir.exists()){
            Object[] m = new Object[1];
            m[0] = baseDir;
            throw new FileNotFoundException(logger.error(11, m));
        }
        if (!baseDir.isDirectory()){
            Object[] m = new Object[1];
            m[0] = baseDir;
            throw new IOException(logger.error(12, m));
        }
        if (!baseDir.canRead()){
            Object[] m = new Object[1];
            m[0] = baseDir;
            throw new IOException(logger.error(13, m));
        }
        List<File> result      = new ArrayList<File>();
        File[] filesAndDirs = baseDir.listFiles();
        File file;
        for (int i = 0; i < filesAndDirs.length; i++) {
        	file = filesAndDirs[i];
            if (file.isDirectory()){
                result.addAll(getRecursiveListing(file));
            }
            else{
                result.add(file);
            }
        }
        return result; //returns the file list at last.
    }
}
