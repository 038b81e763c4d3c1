package com.ibm.sa.sqm.dseng.repository;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.sa.cem.common.exception.InitialisationException;
import com.ibm.sa.cem.common.util.profiler.Profiler;
import com.ibm.sa.sqm.dseng.service.spi.repository.IRepository;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * xml repository builder
 */
public final class RepositoryFactory {

    private static final CTLogger log = LoggingManager.getLogger(RepositoryFactory.class);

    /**
     * Holds static methods only.
     */
    private RepositoryFactory() {
    }

    /**
     * @param in    a stream from which metadata XML read
     * @param props properties to initalise the context
     * @return a new instance of repository
     * @throws IOException                   error loading the repository definition from the xml
     * @throws ParserConfigurationException error configuring xml parser
     * @throws SAXException                  error parsing xml
     * @throws MalformedRepositoryException error in repository definition xml
     * @throws InitialisationException       a problem occurred whilst initialising the repository
     */
    public static IRepository load(InputStream in, Properties props, INamespace rootNS)
        throws IOException, ParserConfigurationException, SAXException,
        MalformedRepositoryException, InitialisationException {

        // Parses the XML and builds the repository under rootNS. The context is initialised only
        // when props is not null; otherwise it is left uninitialised.
        Profiler init = Profiler.get("Repository initialization");
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        // do not resolve external entities in repository definitions
        builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        DocumentBuilder builder = builderFactory.newDocumentBuilder();
        try {
            Document repositoryDoc = builder.parse(in);

            IRepository repos = parseDOM(repositoryDoc, rootNS);
            if (props != null) {
                // Relies on the builder having set a context on the repository. A null context here
                // throws NullPointerException.
                repos.getContext().initialise(repos, props);
            } else {
                if (log.isDebug4On()) {
                    log.debug4("No custom property files for repository: skip initialization of context");
                }
            }
            init.flush();
            return repos;
        } finally {
            // The caller's stream is closed here, so it cannot be reused after load returns.
            in.close();
        }
    }

    /**
     * Parse a an xml dom document to construct the repository.
     *
     * @param doc
     * @return a repository instance
     * @throws MalformedRepositoryException error in repository definition xml
     */
    private static IRepository parseDOM(Document doc, INamespace rootNS)
        throws MalformedRepositoryException {
        // A new builder is created for every parse, so no builder state is shared between loads.
        RepositoryBuilder repBuilder = new RepositoryBuilder();
        return repBuilder.parse(doc, rootNS);
    }
}
