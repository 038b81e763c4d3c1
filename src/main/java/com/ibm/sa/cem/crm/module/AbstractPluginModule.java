package com.ibm.sa.cem.crm.module;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.sa.cem.crm.CRMServiceException;
import com.ibm.sa.cem.crm.module.manager.spi.ICRMModuleManager;
import com.ibm.sa.cem.crm.module.spi.ICRMPluginModule;
import com.ibm.sa.cem.crm.module.spi.metadata.CRMSearchMetadata;
import com.ibm.sa.cem.crm.service.spi.transfer.CustomerRecord;
import com.ibm.sa.cem.crm.service.spi.transfer.ICustomerMetadataCriteria;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * <b>OPTIONAL</b>
 * <p>
 * The <code>AbstractPluginModule</code> class implements cross-cutting functionality 
 * for CRM Plugin Modules used by the CRM Plugin Module Manager.
 * </p>
 * 
 */
public abstract class AbstractPluginModule implements ICRMPluginModule
{
	/** PluginModule version property.  */
	private final static String MODULE_VERSION_KEY  = "impl.module.version" ;
	
	/** PluginModule name property. */
	private final static String MODULE_NAME_KEY     = "impl.module.name" ;
	
	/** Identifiers of all Customer Types supported by this Plugin Module. */
	private final static String MODULE_CUSTOMER_TYPES = "impl.customer.types" ;
	
	/** Key for all Customer Metadata file paths are identified with this pattern. */
	private final static String MODULE_CUSTOMER_METADATA = "impl.customer.metadata." ;

	/**
	 * List of supported Customer Type IDs
	 */
	protected List<String> customerTypeIds = null ; 
	
	/**
	 * PluginModule name, this is retrieved from the module properties.
	 */
	protected String  pluginModuleName = null ;
	
	/**
	 * Version of the PluginModule, this is retrieved from the Module properties.
	 */
	protected float  pluginModuleVersion = 0 ;
	
	/**
	 * Map of Customer Metadata files. The index is the Customer Type Id. 
	 */
	protected Map<String, String> customerMetadataMap = null ;
	
	/**
	 * Logger for this class
	 */
	private CTLogger logger = null ;
	
	//=================================================================================
	//    CONSTRUCTORS
	//=================================================================================
	
	public AbstractPluginModule() {
		logger = LoggingManager.getLogger( AbstractPluginModule.class) ;
		// The map starts empty so that getCustomerMetadata returns null, rather than failing,
		// before any properties are set.
		customerMetadataMap = new HashMap<String, String>() ;
	}


	//=================================================================================
	//    ICRMPluginModule METHODS 
	//=================================================================================
	
	
	@Override
	public void setModuleProperties( final Properties moduleProps) throws CRMServiceException
	{
		// Null or empty properties leave every field as it was, so customerTypeIds may still be
		// null.
		if ( moduleProps == null || moduleProps.size() == 0)
			return ;
		
		//
		// Iterate and retrieve expected Plugin Module specific properties
		//
		
		String propKey = null ;
		String propValue = null ;
		
		Iterator<Object> mbrKeysIter = moduleProps.keySet().iterator() ;
		// Metadata keys are only collected in the loop. Files are loaded after it because the
		// customer types key may come later in the unordered key iteration.
		List<String> metDataTypeKeys = new ArrayList<String>() ;
		
		while(mbrKeysIter.hasNext()) {
			// Keys are cast to String, so a non-String key throws ClassCastException.
			propKey = (String) mbrKeysIter.next() ;			
			propValue = moduleProps.getProperty(propKey) ; 
			
			// Keys are matched by suffix, so any prefix works, for example "x.impl.module.name".
			// Metadata keys are tested last and by substring.
			if ( propKey.endsWith( MODULE_NAME_KEY) ) {
				
				this.setPluginModuleName( propValue) ;

			}
			else if ( propKey.endsWith( MODULE_VERSION_KEY) ) {
				
				float moduleVersion = parsePluginModuleVersion( propValue) ;
				this.setPluginModuleVersion( moduleVersion) ;

			} 
			else if ( propKey.endsWith( MODULE_CUSTOMER_TYPES)) {
				
				//
				// Retrieve all Customer Type IDs
				//
				List<String> customerTypeIds = parseCustomerTypeIds( propValue) ;
				// The stored list is unmodifiable because getCustomerTypeIds hands it to callers
				// as is.
				this.customerTypeIds = Collections.unmodifiableList( customerTypeIds) ;
				
			}
			else if ( propKey.contains( MODULE_CUSTOMER_METADATA)) {
				
				if ( !metDataTypeKeys.contains( propKey))
					metDataTypeKeys.add( propKey) ;
			}
		}
		
		//
		// Retrieve all Customer Metadata Files ( Map of Customer Metadata)
		//
		this.customerMetadataMap = loadMetadataFiles( this.customerTypeIds, metDataTypeKeys, moduleProps) ;		
	}
	
	@Override
	public void setModuleManager(ICRMModuleManager manager) {
		// Do nothing
	}


	@Override
	public void initialize() {
		// Do nothing
 	}
	
	@Override
	public void release() {
		// Do nothing
	}
	
	@Override
	public String getCustomerMetadata( ICustomerMetadataCriteria criteria)
	{
		if ( criteria == null)
			throw new IllegalArgumentException( logger.error( 83)) ;
		
		String customerTypeId = criteria.getCustomerTypeId() ;
		
		// An unknown or null type id gives null, since the map only holds types whose metadata
		// file was loaded.
		return customerMetadataMap.get( customerTypeId) ;
	}

	@Override
	public List<String> getCustomerTypeIds() {
		// This is null until the properties or setCustomerTypeIds provide the types.
		return this.customerTypeIds ;
	}
	
	protected void setCustomerTypeIds( final List<String> customerTypeIds)
	{
		// A null or empty list is rejected. A valid list is stored as given and is not wrapped
		// unmodifiable.
		if ( customerTypeIds == null || customerTypeIds.size() == 0)
			throw new IllegalArgumentException( logger.error( 71)) ;
		
		this.customerTypeIds = customerTypeIds ;
	}
	
	
	/* (non-Javadoc)
	 * @see com.ibm.sa.cem.crm.module.spi.ICRMPluginModule#getPluginModuleVersion()
	 */
	@Override
	public float getPluginModuleVersion() {
		return pluginModuleVersion;
	}



	/**
	 * Set the version of the plugin module.
	 * @param pluginModuleVersion  Version of the plugin module
	 */
	protected void setPluginModuleVersion(float pluginModuleVersion) {
		this.pluginModuleVersion = pluginModuleVersion;
	}

	/* (non-Javadoc)
	 * @see com.ibm.sa.cem.crm.module.spi.ICRMPluginModule#getPluginModuleName()
	 */
	@Override
	public String getPluginModuleName() 
	{
		return this.pluginModuleName;
	}
	
	
	@Override
	public List<CustomerRecord> searchForCustomerRecords( List<Object> searchCriteria) throws CRMServiceException
	{
		// Subclasses that support searching must override this method, because the base version
		// always throws.
		throw new UnsupportedOperationException( "AbstractPluginModule : searchForCustomerRecords : This method should not be called") ;
	}
	
	
	@Override
	public String getCustomerName( final Object customerIdentifer) throws CRMServiceException
	{
		throw new UnsupportedOperationException( "AbstractPluginModule : getCustomerName : This method should not be called") ;
	}
	
	
	@Override
	public CRMSearchMetadata getSearchMetadata( final String customerTypeId)
	{
		return null ;
	}
	
	
	//=================================================================================
	//    Object METHODS 
	//=================================================================================
	
	
	@Override
	public int hashCode() {
		// A named module hashes on name and version, for example "crm:1.5" for name crm and
		// version 1.5, so named modules that are equal get equal hashes.
		if ( this.pluginModuleName == null)
			return super.hashCode() ;
		
		String keyValue = this.pluginModuleName + ":" + this.pluginModuleVersion ;
		return keyValue.hashCode();
	}


	@Override
	public boolean equals(Object obj) 
	{
		if (this == obj)
			return true ;
		
		// Any ICRMPluginModule can compare equal, not only subclasses of this class. Name and
		// version are read through its getters.
		if ( !(obj instanceof ICRMPluginModule))
			return false ;
		
		ICRMPluginModule pluginModule = (ICRMPluginModule) obj ;
		String otherModuleName = pluginModule.getPluginModuleName() ;
		
		if ( this.pluginModuleName == null)
		{
			if ( otherModuleName != null)
				return false ;
		}
		else
		{
			if ( otherModuleName == null)
				return false ;
		}
		
		if ( this.pluginModuleName == null && otherModuleName == null &&
		     this.pluginModuleVersion == pluginModule.getPluginModuleVersion())
			 return true ;
		
		else if (this.pluginModuleName != null && this.pluginModuleName.equals(otherModuleName))
		{
			if ( this.pluginModuleVersion == pluginModule.getPluginModuleVersion())
				return true;
		}
		
		return false ;
	}
	

	//=================================================================================
	//    PROTECTED METHODS 
	//=================================================================================
	
	
	/**
	 * Set the name of the plugin module.
	 * @param moduleName attribute - a non-null, non-empty string.
	 */	
	protected void setPluginModuleName( final String moduleName)
	{
		// A whitespace-only name is rejected, but a valid name is stored untrimmed.
		if ( moduleName == null || moduleName.trim().length() == 0)
			throw new IllegalArgumentException( this.logger.error( 72)) ;
		
		this.pluginModuleName = moduleName ;
	}

	/**
	 * Parses all Customer Type IDs retrieved from the plugin module property.
	 * <ul>
	 *    <li>Use comma(,) to separate the IDs</li>
	 *    <li>Whitespace around each ID is removed.</li>
	 * </ul>
	 * @param propValue The comma separated values of all Customer Type IDs for this module.
	 * @return List of all supported Customer Type ID's.
	 */
	protected List<String> parseCustomerTypeIds( final String propValue)
	{
		if ( propValue == null || propValue.trim().length() == 0)
			throw new IllegalArgumentException( this.logger.error( 72)) ;
		
		// Empty fields between commas are skipped and each token is trimmed, so "A, B ,A" yields
		// [A, B] in first-seen order.
		StringTokenizer st = new StringTokenizer( propValue, ",") ;
		List<String> customerTypeIds = new ArrayList<String>() ;
		String token = null ;
		
		while( st.hasMoreTokens()) {
			token = st.nextToken().trim() ;
			if ( customerTypeIds.contains( token))
				continue ; // Just in case duplicate customer types exist, do not add them
			
			customerTypeIds.add( token) ;
		}		
		
		return customerTypeIds ;
	}
	
	
	/**
	 * <p>Parse the plugin module version property.
	 * <ul>
	 *   <li>The property must be a valid floating point numeric value.</li>
	 * </ul>
	 * @param propertyValue The plugin module version property value.
	 * @return float Version of the plugin module.
	 */
	protected float parsePluginModuleVersion( final String propertyValue)
	{
		if ( propertyValue == null || propertyValue.trim().length() == 0)
			throw new IllegalArgumentException( this.logger.error( 74)) ;
		
		try {
			// For example "2.1" becomes 2.1f. A non-numeric value is rethrown as
			// IllegalArgumentException carrying the NumberFormatException.
			return Float.valueOf( propertyValue) ;
		} catch (NumberFormatException e) {
			Object argsArray[] = new Object[1] ;
			argsArray[0] = propertyValue ;
			throw new IllegalArgumentException(  this.logger.error( 75, argsArray, e)) ;
		}
	}
	
	/**
	 * <p> Load the metadata files of all supported customer types. </p>
	 * 
	 * @param customerTypeIds Supported Customer Type IDs.
	 * @param customerMetaDataKeys Property keys of the customer metadata file paths.
	 * @param moduleProps The plugin module properties.
	 * @return Map of metadata file contents, indexed by Customer Type ID.
	 * @throws CRMServiceException If a file can't be read.
	 */
	protected Map<String, String> loadMetadataFiles( final List<String> customerTypeIds, final List<String> customerMetaDataKeys,
			                                         final Properties moduleProps) throws CRMServiceException
	{
		HashMap<String, String> metDataMap = new HashMap<String, String>() ;
		
		if ( customerTypeIds == null || customerTypeIds.size() == 0)
			return metDataMap ;
		
		if ( customerMetaDataKeys == null || customerMetaDataKeys.size() == 0)
			return metDataMap ;
		
		if ( moduleProps == null || moduleProps.size() == 0)
			return metDataMap ;
	
		String customerTypeId = null ;
		String customerMetKey = null ;
		String fileName = null ;
		String metDataXml = null ;
		
		for ( int i=0; i < customerTypeIds.size(); i++) {
			
			customerTypeId = customerTypeIds.get(i) ;
			// The type id is lowercased, so the type "Person" needs a property key ending in
			// "impl.customer.metadata.person".
			customerMetKey = MODULE_CUSTOMER_METADATA + customerTypeId.toLowerCase() ;
			
			for( int j=0; j<customerMetaDataKeys.size(); j++)
			{
				String metDataKey = customerMetaDataKeys.get(j) ;
				
				// If several keys end with the same suffix, the file read last replaces the
				// earlier ones. That order follows the property iteration.
				if ( !metDataKey.endsWith( customerMetKey))
					continue ;
				
				fileName = moduleProps.getProperty( metDataKey) ;
				// A missing file surfaces as IllegalArgumentException, and a read failure as
				// CRMServiceException.
				metDataXml = readMetadataFile( fileName) ;
				
				metDataMap.put( customerTypeId, metDataXml) ;
			}
		}
		
		return metDataMap ;
	}
	
	
	/**
	 * <p> Reads the contents of the metadata file. </p>
	 * 
	 * @param fileName A valid file name to a readable metadata xml file.
	 * @return String containing file contents of the metadata.
	 * @throws CRMServiceException If file can't be read.
	 */
	protected String readMetadataFile( final String fileName) throws CRMServiceException
	{
		BufferedReader reader = null ;
		FileReader fReader = null ;
		StringBuffer buffer = new StringBuffer() ;
		
		if ( fileName == null || fileName.trim().length() == 0)
			throw new IllegalArgumentException( this.logger.error( 76)) ;
		
		try {
			
			// FileReader decodes the file with the platform default charset.
			fReader = new FileReader( fileName) ;
		} catch  (FileNotFoundException e) {
			Object argsArray[] = new Object[1] ;
			argsArray[0] = fileName ;
			 throw new IllegalArgumentException(  this.logger.error( 77, argsArray)) ;
		}
		
		reader = new BufferedReader( fReader) ;
		
		try {
			
			String lineData = reader.readLine() ;
			while( lineData != null)
			{
				buffer.append( lineData) ;
				// Every line gets "\n" whatever the file's own line endings were, so non-empty
				// content always ends with a newline.
				buffer.append( "\n") ;
				lineData = reader.readLine() ;
			}
			
		} catch (IOException e) {
			Object argsArray[] = new Object[2] ;
			argsArray[0] = fileName ;
			argsArray[1] = e.getMessage() ;
			throw new CRMServiceException(  this.logger.error( 78, argsArray, e)) ;
		} finally {
			
			try {
				// Closing the BufferedReader also closes the wrapped FileReader.
				reader.close() ;
			} catch (IOException e) {
				this.logger.error( e) ;
			}
			reader = null ;
		}
		
		return buffer.toString() ;
	}
	
	
	/**
	 * <p>
	 * Determines if the input <code>customerTypeId</code> is a valid identifier
	 * for this plugin module.
	 * </p>
	 * 
	 * @param   customerTypeId	unique representation of a customer type
	 * @return  true if customer type is supported, otherwise false.
	 */
	protected boolean isSupportedCustomerType( final String customerTypeId)
	{
		// This needs customerTypeIds to be set first. While it is null, the call throws
		// NullPointerException.
		return this.customerTypeIds.contains( customerTypeId) ;
	}

}
