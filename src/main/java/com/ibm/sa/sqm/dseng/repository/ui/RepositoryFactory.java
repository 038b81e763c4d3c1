/*
 * Loads an IUIRepository from an XML input stream. load parses the stream into a DOM using a
 * factory with external entities and external DTD loading disabled, hands the document to a new
 * RepositoryBuilder, and logs how long the whole load took. Parser and builder errors are passed
 * on to the caller.
 */
package com.ibm.sa.sqm.dseng.repository.ui;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.sa.cem.common.exception.InitialisationException;
import com.ibm.sa.sqm.dseng.repository.MalformedRepositoryException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Factory class for creation of a {@link com.ibm.sa.sqm.dseng.repository.ui.IUIRepository} from an XML
 * definition.
 * 
 */
public class RepositoryFactory {

	private static final CTLogger log = LoggingManager.getLogger( RepositoryFactory.class );

	public static IUIRepository load( InputStream in ) throws IOException, ParserConfigurationException, SAXException,
			MalformedRepositoryException, InitialisationException {

		// Wall-clock time taken before parsing and again after building gives the duration in
		// milliseconds that the debug log reports.
		long startTime = new Date().getTime();

		log.debug1( "Loading repository..." );

		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();

		// do not resolve external entities or DTDs
		builderFactory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
		builderFactory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
		builderFactory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
		// Entity references stay as reference nodes in the DOM instead of being expanded.
		builderFactory.setExpandEntityReferences( false );

		DocumentBuilder builder = builderFactory.newDocumentBuilder();

		org.w3c.dom.Document repositoryDoc = builder.parse( in );

		IUIRepository repos = parseDOM( repositoryDoc );

		long endTime = new Date().getTime();

		log.debug1( "Repository loaded in " + ( endTime - startTime ) + "ms" );

		return repos;
	}

	private static IUIRepository parseDOM( org.w3c.dom.Document doc ) throws MalformedRepositoryException {

		RepositoryBuilder repBuilder = new RepositoryBuilder();

		return repBuilder.parse( doc );

	}

	/**
	 * The private constructor leaves the static load method as the only way to use this class.
	 */
	private RepositoryFactory() {
	}

}
