/*
 * Loads the dsengine configuration as a URLPropertiesConfiguration from the platform
 * ConfigurationManager, always under one fixed directory, either by a caller-given name or by the
 * default name. Any CTException from the factory or the lookup is rethrown wrapped in a
 * ConfigurationException. The class also holds the property key names as constants, but none of
 * its code reads them.
 */
package com.ibm.sa.sqm.dseng.conf;

import com.caldazo.config.ConfigurationException;
import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;

public final class DSEngineConfiguration
{
   
   /**
    * Directory passed to every lookup; only the configuration name varies between the two loaders.
    */
   public static final String DS_ENGINE_CONF_DIR = "service/cem/dsengine";
   
   public static final String DS_ENGINE_CONF_FILE = "dsengine";
   
   /**
    * Property names exposed as constants; no code in this class uses them.
    */
   public static final String REPOSITORY_DIRECTORY_PROP = "dsengine.xml.repository.directory";
   public static final String REPOSITORY_PROPERTY_DIRECTORY_PROP = "dsengine.property.repository.directory";
   
   public static final String REPOSITORY_FILENAME_PROP = "dsengine.xml.repository.filename";
   
   public static final String REPOSITORY_ENTITY_DIRECTORY_PROP = "dsengine.entity.xml.directory";
   
   public static final String REPOSITORY_DATASET_DIRECTORY_PROP = "dsengine.dataset.xml.directory";
   
   public static final String LAYOUT_DIRECTORY_PROP = "dsengine.ui.layout.directory";
      
   public static final String TEST_AGAINST_PRE412_QUERIES = "dsengine.enable.pre412.comparison";
   
   public static final String SUMMARY_CONTEXT_RESOLVER = "summary.context.resolver.class";
   public static final String SERVICE_REPORT_RESOLVER = "service.id.resolver.report";
   public static final String SERVICE_UI_RESOLVER = "service.id.resolver.ui";

   
   /**
    * The lookup result is cast, so a configuration of another type raises ClassCastException
    * rather than ConfigurationException.
    */
   public URLPropertiesConfiguration loadDSEngineConfiguration(String conf) throws ConfigurationException
   {
      try
      {
         ConfigurationManager manager = ConfigurationManagerFactory.getInstance();
         return (URLPropertiesConfiguration) manager.lookup(DS_ENGINE_CONF_DIR, conf);
      }
      catch (CTException exception)
      {
         throw new ConfigurationException(exception);
      }
   }
   
   /**
    * Same as the named loader but with the default name.
    */
   public URLPropertiesConfiguration loadDSEngineConfiguration() throws ConfigurationException
   {
      try
      {
         ConfigurationManager manager = ConfigurationManagerFactory.getInstance();
         return (URLPropertiesConfiguration) manager.lookup(DS_ENGINE_CONF_DIR, DS_ENGINE_CONF_FILE);
      }
      catch (CTException exception)
      {
         throw new ConfigurationException(exception);
      }
      
   }
   
  
}
