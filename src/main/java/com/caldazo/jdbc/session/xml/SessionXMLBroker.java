/*
 * Handles the start tags of a session document as the SAX parser reports them. datasource builds
 * the Session kept in the session field. types parses a type dictionary from its url into the
 * registry that TypeLocator reads. relation loads a relation from its url and adds it to the
 * schema named after the data source's user. The session field is the state these handlers share,
 * so document order matters: a relation seen before any datasource is rejected.
 */
package com.caldazo.jdbc.session.xml;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;

import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.relation.dictionary.RelationException;
import com.caldazo.jdbc.relation.dictionary.Schema;
import com.caldazo.jdbc.relation.dictionary.SchemaBroker;
import com.caldazo.jdbc.relation.dictionary.SchemaNameSpace;
import com.caldazo.jdbc.relation.xml.XMLRelationLoader;
import com.caldazo.jdbc.session.ConnectionDataSource;
import com.caldazo.jdbc.session.Session;
import com.caldazo.jdbc.type.xml.TypeXMLReader;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;
import com.caldazo.xml.sax.util.XMLReader;

/**
 * The elements of a session document (see SessionXMLReader) and the session it describes.
 */
public class SessionXMLBroker extends GenericSAXBroker {

    /**
     * Set by each datasource element, so a second one replaces the first, and later relations go
     * into the schema of the new user.
     */
    private Session session;

    SessionXMLBroker() throws ParsingException {
        addGenericSAXElement(new GenericSAXElement("datasource") {
            @Override
            public void handleStart(final GenericSAXBroker broker, final Attributes atts) throws ParsingException {
                final String url = atts.getValue("url");
                final String user = atts.getValue("user");
                if (url == null || user == null) {
                    throw new ParsingException("A datasource needs a url and a user");
                }
                final String driver = atts.getValue("driver");
                if (driver != null) {
                    try {
                        // Loading the class runs its static initialiser, which is where JDBC
                        // drivers commonly register themselves with DriverManager; without a
                        // driver attribute nothing is loaded.
                        Class.forName(driver);
                    } catch (final ClassNotFoundException e) {
                        throw new ParsingException(e);
                    }
                }
                // Only url and user are required, so the password passed on may be null.
                session = new Session(new ConnectionDataSource(url, user, atts.getValue("password")));
            }
        });
        addGenericSAXElement(new GenericSAXElement("types") {
            @Override
            public void handleStart(final GenericSAXBroker broker, final Attributes atts) throws ParsingException {
                // The stream is closed even when parsing the types fails; an open or read failure
                // is rethrown as a ParsingException.
                try (InputStream in = XMLReader.open(url(atts))) {
                    new TypeXMLReader().parse(in);
                } catch (final IOException e) {
                    throw new ParsingException(e);
                }
            }
        });
        addGenericSAXElement(new GenericSAXElement("relation") {
            @Override
            public void handleStart(final GenericSAXBroker broker, final Attributes atts) throws ParsingException {
                // The target schema depends on the data source's user, so there is nothing to add
                // the relation to yet.
                if (session == null) {
                    throw new ParsingException("A relation must follow the datasource");
                }
                final Relation relation;
                try {
                    relation = new XMLRelationLoader().loadRelation(url(atts));
                } catch (final IOException e) {
                    throw new ParsingException(e);
                }
                // Schemas are keyed by the connection user, e.g. user "sa" gives the namespace of
                // "sa", created on first use.
                final SchemaNameSpace nameSpace = SchemaNameSpace.getNameSpace(session.getConnectionDataSource().getUser());
                final Schema schema = SchemaBroker.getSchemaBroker().getOrCreate(nameSpace);
                // Locking the shared schema makes the lookup and add one step for callers that
                // lock the same schema. A relation whose name is already present is left in place,
                // and the newly loaded one is dropped without error.
                synchronized (schema) {
                    if (schema.lookup(relation.getRelationName()) == null) {
                        // The namespace is set only on a relation that is actually added.
                        relation.setSchemaNameSpace(nameSpace);
                        try {
                            schema.add(relation);
                        } catch (final RelationException e) {
                            // Only the message of the RelationException is kept; its stack trace
                            // is lost.
                            throw new ParsingException(e.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * Shared by the types and relation handlers, both of which need the attribute.
     */
    private static String url(final Attributes atts) throws ParsingException {
        final String url = atts.getValue("url");
        if (url == null) {
            throw new ParsingException("types and relation need a url");
        }
        return url;
    }

    /** The session the document describes, or null before parsing. */
    public Session getSession() {
        return session;
    }
}
