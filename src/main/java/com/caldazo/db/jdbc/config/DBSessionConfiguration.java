package com.caldazo.db.jdbc.config;

import com.caldazo.db.jdbc.pool.ConnectionPool;
import com.caldazo.jdbc.session.Session;
import com.caldazo.jdbc.session.xml.SessionXMLReader;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.util.XMLReader;

import java.io.IOException;
import java.io.InputStream;

/**
 * A database session read from a session document (see com.caldazo.jdbc.session.xml
 * SessionXMLReader), named by a classpath resource, a file path or a URL.
 */
public class DBSessionConfiguration {

    private final ConnectionPool connectionPool;

    /**
     * @param resource the session document
     * @throws IOException when the document cannot be read
     * @throws ParsingException when it is not a session document
     */
    public DBSessionConfiguration(final String resource) throws IOException, ParsingException {
        final SessionXMLReader reader = new SessionXMLReader();
        try (InputStream in = XMLReader.open(resource)) {
            reader.parse(in);
        }
        final Session session = reader.getSessionXMLBroker().getSession();
        if (session == null) {
            throw new ParsingException("No datasource in " + resource);
        }
        this.connectionPool = new ConnectionPool(session);
    }

    public ConnectionPool getConnectionPool() {
        return this.connectionPool;
    }
}
