package com.ibm.sa.sqm.dseng.repository.ui;

import com.caldazo.config.ConfigurationException;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.sa.cem.common.exception.InitialisationException;
import com.ibm.sa.sqm.dseng.FatalDSEngineException;
import com.ibm.sa.sqm.dseng.conf.DSEngineConfiguration;
import com.ibm.sa.sqm.dseng.repository.MalformedRepositoryException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Loads UI repositories by name from a configured directory and caches each one. The constructor
 * reads the engine configuration and requires the property dsengine.ui.layout.directory; if the
 * configuration or the property is missing, construction fails with FatalDSEngineException. get
 * looks up the cache first; on a miss it builds the path from the directory and the name, checks
 * that the file exists and can be read, loads it through RepositoryFactory and stores the result.
 * Every load error is logged and rethrown as FatalDSEngineException, so callers get either a
 * repository or an unchecked failure.
 */
public final class UIRepositoryManager {
	/**
	 * Static logger.
	 */
	private static final CTLogger LOG = LoggingManager.getLogger( UIRepositoryManager.class );

	// key : repository name, value : loaded repository
	private Map<String, IUIRepository> cache = new HashMap<String, IUIRepository>();

	/**
	 * Set only in the constructor; because it is final, every path in the constructor either
	 * assigns it or throws.
	 */
	private final String repositoryXmlDirectory;

	public UIRepositoryManager() {
		if ( LOG.isDebug4On() ) {
			LOG.debug4( "UIRepositoryManager: initialising" );
		}
		final DSEngineConfiguration conf = new DSEngineConfiguration();
		try {
			final URLPropertiesConfiguration properties = conf.loadDSEngineConfiguration();
			if ( properties == null ) {
				if ( LOG.isDebug4On() ) {
					LOG.debug4( "LayoutManager: the dsengine configuration is missing" );
				}
				// A missing configuration is treated as fatal, so no manager can exist without a
				// repository directory.
				throw new FatalDSEngineException();
			}
			// get the layout files directory
			repositoryXmlDirectory = properties
					.getProperty( "dsengine.ui.layout.directory" );
			if ( repositoryXmlDirectory == null ) {
				if ( LOG.isDebug4On() ) {
					LOG.debug4( "LayoutManager: the UI repository directory is not set." );
				}
				throw new FatalDSEngineException();
			}
			// end of UIRepository directory
		}
		catch ( final ConfigurationException e ) {
			LOG.error( e );
			throw new FatalDSEngineException( e );
		}
		if ( LOG.isDebug4On() ) {
			LOG.debug4( "UIRepositoryManager: initialisation ok." );
		}
	}

	/**
	 * Get a repository from its name
	 * 
	 * @param repository
	 * @return the repository
	 */
	public IUIRepository get( final String repository ) {
		if ( LOG.isDebug4On() ) {
			LOG.debug4( "UIRepositoryManager: get for:" + repository );
		}
		// The cache belongs to this instance, so separate managers load the same file
		// independently.
		IUIRepository tmp = cache.get( repository );
		if ( tmp == null ) {
			// build path
			String fullpath = repositoryXmlDirectory;
			// The name is joined with the platform separator, for example directory "/ui" and name
			// "main.xml" give "/ui/main.xml".
			fullpath += File.separatorChar;
			fullpath += repository;
			if ( LOG.isDebug4On() ) {
				LOG.debug4( "UIRepositoryManager: load repository at path:" + fullpath );
			}
			final File tmpFile = new File( fullpath );
			// The missing or unreadable file is reported by its full path in the exception.
			if ( !tmpFile.exists() || !tmpFile.canRead() ) {
				throw new FatalDSEngineException( fullpath );
			}
			// try-with-resources closes the stream even when loading throws.
			try ( FileInputStream in = new FileInputStream( tmpFile ) ) {
				tmp = RepositoryFactory.load( in );
				if ( tmp != null ) {
					// A repository is cached only after a successful load; a failed load stores
					// nothing, so the next get for that name tries the file again.
					cache.put( repository, tmp );
				}
			}
			catch ( final InitialisationException a ) {
				// Each checked exception is logged, then wrapped, so callers only need to handle
				// FatalDSEngineException.
				LOG.error( a );
				throw new FatalDSEngineException( a );
			}
			catch ( final SAXException a ) {
				LOG.error( a );
				throw new FatalDSEngineException( a );
			}
			catch ( final MalformedRepositoryException e ) {
				LOG.error( e );
				throw new FatalDSEngineException( e );
			}
			catch ( final ParserConfigurationException e ) {
				LOG.error( e );
				throw new FatalDSEngineException( e );
			}
			catch ( final IOException e ) {
				LOG.error( e );
				throw new FatalDSEngineException( e );
			}
		}
		return tmp;
	}
}
