package com.ibm.sa.sqm.dseng.repository;

import com.caldazo.config.ConfigurationException;
import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMException;
import com.ibm.sa.cem.common.exception.InitialisationException;
import com.ibm.sa.cem.crm.CRMServiceException;
import com.ibm.sa.cem.crm.service.spi.session.CRMSessionLocal;
import com.ibm.sa.sqm.dseng.DSEngineException;
import com.ibm.sa.sqm.dseng.FatalDSEngineException;
import com.ibm.sa.sqm.dseng.conf.DSEngineConfiguration;
import com.ibm.sa.sqm.dseng.service.spi.repository.IRepository;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IEntity;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IMetaDataSet;
import com.ibm.sa.sqm.dseng.service.spi.transfer.metadata.IServiceDefinition;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Stores the repository of entities, keys, queries and services.
 * It can load and update a repository from XML files. 
 */
public final class RepositoryManager 
{
	/**
	 * the logger object.
	 */
	private static final CTLogger LOG = LoggingManager.getLogger(RepositoryManager.class);
	
	/**
	 * The customer root namespace
	 */
	private static final INamespace rootNS = new NamespaceImpl("root");
	
	/** The repository container */
	private IRepository repository;
	
	/** This string defines the end of files that codify repository entries. */
	private static final String REPOSITORY_FILE_SUFFIX=".xml";
	
	/** This defines the path of the directory which contains the XML
	 * files for the repository . */
	private String repositoryXmlDirectory;
	
	/** This defines the name of the file, within the repository directory,
	* which contains the definition of the repository . */
	private String repositoryXmlFilename;
	
	/** This defines the directory which contains the properties
	* files of the repository. */
	private String repositoryPropertiesDirectory;
	
	/** This defines the path of the directory which contains the XML
	* files for entities. */
	private String entityXMLDirectory;
	
	/** This defines the path of the directory which contains the XML
	* files for datasets. */
	private String datasetXMLDirectory;
	
	/**
	 * The XML document builder (for registration)
	 */
	private DocumentBuilder docBuilder;
	
	/**
	 * The constructor loads the repository in memory
	 */
	public RepositoryManager() 
	{
		// The parser is built before the repository is loaded because loading registers entity and
		// dataset files through registerEntity and registerDataset, which both use docBuilder.
		try {
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities in the parsed definitions
			docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docBuilder = docFactory.newDocumentBuilder();
		}
		catch(ParserConfigurationException e){
			LOG.error(e);
			throw new FatalDSEngineException(e);
		}
		
		try 
		{
			if (LOG.isDebug4On()) {
				
				LOG.debug4("RepositoryManager::loading repository configuration");
			}
			
			loadRepositoryConfiguration();
			
			if (LOG.isDebug4On()) {
				
				LOG.debug4("RepositoryManager::loading repository");
			}
			
			// If any required file or directory is missing, loadRepository returns quietly and
			// leaves repository null. The constructor still succeeds, and getServices later throws
			// "Repository unavailable".
			loadRepository ();
		}
		catch (ConfigurationException e) {
			
			LOG.error(e);
			throw new FatalDSEngineException(e);
		}
		catch (DSEngineException e) {
			
			LOG.error(e);
			throw new FatalDSEngineException(e);
		}
	}
	
	/*
	 * Try to load the RepositoryCache configuration in a properties file 
	 */
	private void loadRepositoryConfiguration() throws ConfigurationException
	{
		// Three keys are required, and a missing one throws FatalDSEngineException. The entity and
		// dataset directory keys are optional: when null, loadRepository skips registerEntities or
		// registerDatasets.
		DSEngineConfiguration conf=new DSEngineConfiguration();
		try{
			URLPropertiesConfiguration properties=conf.loadDSEngineConfiguration();
			if (properties==null) {
				if (LOG.isDebug4On()) {
					LOG.debug4("RepositoryCache: the dsengine configuration is missing");
				}
				throw new FatalDSEngineException();
			}

			repositoryXmlDirectory=properties.getProperty("dsengine.xml.repository.directory");
			if (repositoryXmlDirectory==null) {
				if (LOG.isDebug4On()) {
					LOG.debug4("RepositoryCache: the XML repository directory is not set.");
				}
				throw new FatalDSEngineException();
			}			
			
			repositoryXmlFilename=properties.getProperty("dsengine.xml.repository.filename");
			if (repositoryXmlFilename==null) {
				if (LOG.isDebug4On()) 
					LOG.debug4("RepositoryCache: the repository filename is not set.");
				throw new FatalDSEngineException();
			}
			
			repositoryPropertiesDirectory=properties.getProperty("dsengine.property.repository.directory");
			if (repositoryPropertiesDirectory==null) {
				if (LOG.isDebug4On()) {
					LOG.debug4("RepositoryCache: the Properties repository directory is not set.");
				}
				throw new FatalDSEngineException();
			}		
		
			entityXMLDirectory=properties.getProperty("dsengine.entity.xml.directory");
			if (entityXMLDirectory==null) {
				if (LOG.isDebug4On()) {
					LOG.debug4("RepositoryCache: No entity XML directory set");
				}
			}
			
			datasetXMLDirectory=	properties.getProperty("dsengine.dataset.xml.directory");
			if (datasetXMLDirectory==null) {
				if (LOG.isDebug4On()) {
					LOG.debug4("RepositoryCache: No dataset XML directory set");
				}
			}
			
		}catch (ConfigurationException e){ throw e; }
		if (LOG.isDebug4On()) {
			LOG.debug4("RepositoryCache: successfully built.");
		}
	}
	
	/**
	 * High level entity registration method. This method dynamically register a new entity in 
	 * the repository, in the specified namespace
	 * 
	 * @param entityXML entity definition as XML string
	 * @param ns namespace in which to register the entity definition
	 * @throws DSEngineException in case of error during the registration process
	 */
	public void registerEntity ( String entityXML,INamespace ns )
		throws DSEngineException
	{
		try {		
			if (LOG.isDebug4On()) {
				LOG.debug4("Registering in namespace " + ns + "\n:"+entityXML);			
			}
						
			// Step1: build a DOM document from the XML
			InputSource s = new InputSource(new StringReader(entityXML));
			// The same docBuilder instance is reused for every registration call.
			Document doc = docBuilder.parse(s);
	
			// Step2: build the entity
			RepositoryBuilder builder = new RepositoryBuilder();
			// The current repository is passed in, so it must already be loaded before any entity
			// is parsed.
			IEntity entity = builder.parseEntity(doc , repository);
			
			// Step3: register entity in the repository
			repository.registerEntity(entity,ns);			
		}
		catch(MalformedRepositoryException e){
			LOG.error(e);
			throw new FatalDSEngineException(e);			
		}
		catch(SAXException e)
		{
			LOG.error(e);
			throw new FatalDSEngineException(e);
		}
		catch(IOException e)
		{
			LOG.error(e);
			throw new FatalDSEngineException(e);
		}			
	}
	
	/**
	 * High level dataset registration method. This method dynamically register a new dataset in 
	 * the repository 
	 * 
	 * @param datasetXML dataset definition as XML string
	 */
	public void registerDataset (String datasetXML )
	{
		try {
			// Step1: build a DOM document from the XML
			InputSource s = new InputSource(new StringReader(datasetXML));
			Document doc = docBuilder.parse(s);
			// Step2: build the dataset
			RepositoryBuilder builder = new RepositoryBuilder();
			IMetaDataSet dataset = builder.parseDataset( doc );
			
			// Step3: register dataset in the repository
			repository.registerDataset( dataset );
		}
		catch(MalformedRepositoryException e) {
			
			LOG.error(e);
			throw new FatalDSEngineException(e);
		}
		catch(SAXException e) {
			
			LOG.error(e);
			throw new FatalDSEngineException(e);
		}
		catch(IOException e) {
			
			LOG.error(e);
			throw new FatalDSEngineException(e);
		}
	}
	
	/**
	 * Dump the repository's state to the log
	 *
	 */
	public void dumpState() throws DSEngineException, RemoteException {
		
		repository.dumpState();
	}
	
	/*
	 * Load the repository by consulting the files.
	 * This method should do basic checks on files
	 */ 
	private void loadRepository() throws DSEngineException
	{
		// checking if the xml repository directory exists	
		File mainDir = new File(repositoryXmlDirectory);
		// Each early return below leaves repository null rather than failing.
		if (!mainDir.exists())
		{
			LOG.debug1("RepositoryManager: no directory : " + repositoryXmlDirectory);
			return;
		}
		
		// checking if the xml repository is readable
		if (!mainDir.canRead())
		{
			LOG.debug1("RepositoryManager: cannot read : " + repositoryXmlDirectory);
			return;
		}		
		
		// checking if repository XML file exists	
		File repositoryFile = new File(mainDir,repositoryXmlFilename);
		if (!repositoryFile.exists())
		{
			LOG.debug1("RepositoryManager: no repository file: " + repositoryXmlFilename);
			return;
		}
		
		// checking if repository XML file is a normal file
		if (!repositoryFile.isFile())
		{
			LOG.debug1("RepositoryManager: repository file is not a normal file");
			return;
		}
		
		// checking if repository XML file is readable
		if (!repositoryFile.canRead())
		{
			LOG.debug1("RepositoryManager: cannot read : " + repositoryXmlFilename);
			return;
		}		
		
		try
		{
			// get the properties and parse them
			// builds the repository
			ConfigurationManager manager = ConfigurationManagerFactory.getInstance();
			
			// Derives the properties name from the repository file name, e.g. "repository.xml"
			// gives "repository", which is looked up in repositoryPropertiesDirectory.
			String reposConfigName = getRepositoryPropertyFilename(repositoryFile);
			if (LOG.isDebug4On()) {
				
				LOG.debug4("RepositoryCache: trying to load associated configuration:" + reposConfigName);
			}
			
			URLPropertiesConfiguration properties = 
				(URLPropertiesConfiguration) manager.lookup(repositoryPropertiesDirectory,reposConfigName);
			repository = RepositoryFactory.load(new FileInputStream(repositoryFile),properties.getProperties(),rootNS);
			if (repository != null)
			{ LOG.debug1("RepositoryManager: built repository: " + repository + " " + repository);}
			
			// Entity and dataset files are registered only after RepositoryFactory.load has set
			// repository, since registration writes into it.
			if (entityXMLDirectory != null) {
				
				// register all entities
				registerEntities();
			}
			
			if (datasetXMLDirectory != null) {
				
				// register all dataset definitions
				registerDatasets();
			}
			
			//Register CRM metadata
			registerCRMMetadata();
			// load all entities
			repository.getEntities();
			
			// load the custom repositories
			List<IRepository> customs = CustomRepositoryLoader.loadCustomRepositoryFiles(rootNS);
			
			// A null list means no custom repositories. The merge happens after all file and CRM
			// registrations, so it sees the full base repository.
			if (customs != null)
			{
				LOG.debug1("RepositoryManager: loaded:" + customs.size() + " custom repositories");
				repository.merge(customs);
			}
			else
			{
				LOG.debug1("RepositoryManager: no custom repository");
			}
			
			// dump information about repository
			repository.dumpState();
		}
		catch (InitialisationException e) { 
		
			LOG.error(e);
			throw new FatalDSEngineException(e);
		}
		catch(org.xml.sax.SAXException e){
		
			LOG.error(e);
			throw new FatalDSEngineException(e);
		}
		catch(com.ibm.sa.sqm.dseng.repository.MalformedRepositoryException e) {
		
			LOG.error(e);
			throw new FatalDSEngineException(e);
		}
		catch(ParserConfigurationException e) {
		
			LOG.error(e);
			throw new FatalDSEngineException(e);
		}
		catch(java.io.IOException e) {
		
			LOG.error(e);
			throw new FatalDSEngineException(e);
		}
		catch(ConfigurationException e) {
			
			LOG.error(e);
			throw new FatalDSEngineException(e);
		}
		catch(CTException e){
			
			LOG.error(e);
			throw new FatalDSEngineException(e);			
		}	
		catch(OMException e) {
            
            LOG.error(e);
            throw new FatalDSEngineException(e);            
        }
		catch(CRMServiceException e){
			
			LOG.error(e);
			throw new FatalDSEngineException(e);
		}
	}
	
	/**
	 * Returns the repository.
	 *
	 */
	public IRepository getRepository(){
		return repository;
	}
	
	/**
	 * Get the service definition of the repository for a service renderer,
	 * falling back to the default service definition.
	 * @param serviceRenderer is the name of the service renderer that 
	 * we want a service definition for.
	 *
	 */
	public IServiceDefinition getServices(String serviceRenderer){
		
		IServiceDefinition result = null;
		
		// A null repository here means loadRepository returned early during construction.
		if (repository == null) {
			
			throw new FatalDSEngineException("Repository unavailable");
		}
		
		Collection<IServiceDefinition> srvs = repository.getServices();
		IServiceDefinition        defaultDef = null;
		
		// Keeps the last "default" entry seen before a match and stops at the first entry named
		// serviceRenderer. For example, with entries [default, a, b], renderer "b" returns b,
		// renderer "x" returns default, and with no default and no match an exception is thrown.
		// If serviceRenderer is itself "default", the first branch always wins and the loop never
		// breaks.
		for (IServiceDefinition def : srvs)
		{
			// if this is the default service then load it
			if (def.getName().equals("default"))
			{
				LOG.debug4("RepositoryManager:Found default service definition for:" + repository + " " + serviceRenderer);
				defaultDef = def;
			}
			else if (def.getName().equals(serviceRenderer))
			{
				LOG.debug4("RepositoryManager:Found custom service definition (master) for:" + repository + " " + serviceRenderer);
				result = def;
				break;
			}			
		}
		
		if (result == null)
		{
			result = defaultDef;
		}
		
		// Reached only when neither the renderer nor "default" is defined.
		if (result == null)
		{
			throw new FatalDSEngineException();
		}
		
		return result;
	}
	
	/*
    * Loads the entities from the directory
    */
   private void registerEntities()
           throws DSEngineException, FatalDSEngineException
   {
       // checking if the xml entity directory exists 
       File entityDir = new File(entityXMLDirectory);
       // As in loadRepository, a missing, unreadable or non-directory path is logged and skipped,
       // not treated as an error.
       if (!entityDir.exists())
       {
           LOG.debug1("RepositoryManager: no directory : " + entityXMLDirectory);
           return;
       }
       
       // checking if the xml entity directory is readable
       if (!entityDir.canRead())
       {
           LOG.debug1("RepositoryManager: cannot read : " + entityXMLDirectory);
           return;
       }        

       if (!entityDir.isDirectory()) {
           LOG.debug1("RepositoryManager: not a directory: " + entityXMLDirectory);
           return;
       }
 
       try {
           
	       // get all files in directory which suffix is .xml
	       File[] entityFiles = entityDir.listFiles( new XMLFileFilter() );     
	       
	       // Files are registered in the order listFiles returns them. A failure in any file
	       // aborts the remaining ones through FatalDSEngineException.
	       for (int i=0; i<entityFiles.length; i++) {
	       	
	       	File f = entityFiles[i];
	       	
	       	if (LOG.isDebug4On()) {
				
				LOG.debug4("Registering entity definition " + f.getAbsolutePath());
			}
	       	
	           // read the file and register the entity
	           String entityXML = readFile( f );
	           // Every file entity is registered in the root namespace.
	           registerEntity(entityXML, rootNS);
	       }
       }
       catch(IOException e) {
       	
           LOG.error(e);
           throw new FatalDSEngineException(e);
       }
	}
   
   /*
    * Loads the datasets from the directory
    */
	private void registerDatasets()
		throws DSEngineException, FatalDSEngineException
	{
	   // checking if the xml dataset directory exists    	
		File datasetDir = new File(datasetXMLDirectory);
		if (!datasetDir.exists())
		{
			LOG.debug1("RepositoryManager: no directory : " + datasetXMLDirectory);
			return;
		}
	    
		// checking if the xml dataset directory is readable
		if (!datasetDir.canRead())
		{
			LOG.debug1("RepositoryManager: cannot read : " + datasetXMLDirectory);
			return;
	    }        

		if (!datasetDir.isDirectory()) {
	        LOG.debug1("RepositoryManager: not a directory: " + datasetXMLDirectory);
	        return;
	    }
	
		try {
			
			// get all files in directory which suffix is .xml
			File[] datasetFiles = datasetDir.listFiles( new XMLFileFilter() );     
			
			// As with entities, the first failing dataset file stops registration of the rest.
			for (int i=0; i<datasetFiles.length; i++) {
			
				File f = datasetFiles[i];
				
				if (LOG.isDebug4On()) {
					
					LOG.debug4("Registering dataset definition " + f.getAbsolutePath());
				}
			
				// read the file and register the dataset
				String datasetXML = readFile( f );
				registerDataset(datasetXML);
			}
		}
		catch(IOException e) {
		    	
			LOG.error(e);
			throw new FatalDSEngineException(e);
		}
	}
	
	/*
	 * Loads the cem CRM metadata
	 */
	private void registerCRMMetadata () throws OMException, CRMServiceException {
		
		if (LOG.isDebug4On()) {
			
			LOG.debug4("Registering CRM customer metdata");
		}
		
		CRMSessionLocal crmSession = null;
		try {
			
			crmSession = CRMServiceHelper.lookupCRMSession();
			Map<String, Collection<String>> metadata = crmSession.getCustomerMetadata();
			
			// The namespace string is parsed per entry. A bad namespace or a failed registration
			// aborts the whole CRM load, wrapped as CRMServiceException.
			for(String ns:metadata.keySet()) {
				
				Collection<String> entries = metadata.get(ns);
				
				for(String entry:entries) {
					
					try {
					
						registerEntity(entry, NamespaceImpl.toNamespace(ns));
					}catch(DSEngineException e) {
						
						LOG.error(e);
						throw new CRMServiceException(e);
					}catch(MalformedNamespaceException e) {
						
						LOG.error(e);
						throw new CRMServiceException(e);
					}
				}
			}
		}catch(OMException e) {
				
			// The exception is logged here and rethrown, so loadRepository logs it again before
			// wrapping it as fatal.
			LOG.error(e);
			throw e;
		}catch(CRMServiceException e) {
			LOG.error(e);
			throw e;
		}
	}
	
	/*
	 * This method is used for retreiving the property file associated to a repository
	 */
	private static String getRepositoryPropertyFilename( File repositoryFile ) {
		
		String filename = repositoryFile.getName();
		// Cuts at the first ".xml", matched in any case. For example,
		// "a.xml.xml" gives "a".
		return filename.substring(0, filename.toLowerCase().indexOf(REPOSITORY_FILE_SUFFIX));
	}
	
   /**
    * Filter XML files
    */
	private static class XMLFileFilter implements FileFilter {
	
		public boolean accept ( java.io.File pathname ) {
		
			// The check is case-insensitive, so "A.XML" is accepted.
			return pathname.getName().toLowerCase().endsWith(REPOSITORY_FILE_SUFFIX);
		}
	}
	
	/*
	 * Read a file
	 */
	private static String readFile( File f )
		throws IOException 
	{
		String    line  = null;
		StringBuffer buff  = new StringBuffer();
		
		// Every line, including the last, gets a trailing "\n", so original line endings become
		// "\n". An empty file yields "".
		BufferedReader reader = new BufferedReader(new FileReader(f));
		try {
			while ((line = reader.readLine()) != null) {
		    
				buff.append(line+"\n");
			}
		} finally {
			reader.close();
		}
		
		return buff.toString();
	}
}
