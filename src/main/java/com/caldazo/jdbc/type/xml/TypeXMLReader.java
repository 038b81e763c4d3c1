package com.caldazo.jdbc.type.xml;

import java.io.InputStream;

import org.xml.sax.Attributes;

import com.caldazo.jdbc.type.TypeLocator;
import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;
import com.caldazo.xml.sax.GenericSAXParser;

/**
 * Reads a type dictionary and registers its types for the TypeLocator of its namespace:
 *
 * <pre>
 * &lt;types namespace="caldazo:typens:simple"&gt;
 *   &lt;type name="varchar" sqltype="VARCHAR" ddl="VARCHAR2"/&gt;
 * &lt;/types&gt;
 * </pre>
 *
 * sqltype names a java.sql.Types constant; ddl (default sqltype) is the SQL type of a column.
 */
public class TypeXMLReader extends GenericSAXBroker {

    /** The namespace used when the document names none. */
    public static final String DEFAULT_NAMESPACE = "caldazo:typens:simple";

    private String namespace = DEFAULT_NAMESPACE;

    public TypeXMLReader() throws ParsingException {
        addGenericSAXElement(new GenericSAXElement("types") {
            @Override
            public void handleStart(final GenericSAXBroker broker, final Attributes atts) {
                final String ns = atts.getValue("namespace");
                namespace = ns == null ? DEFAULT_NAMESPACE : ns;
            }
        });
        addGenericSAXElement(new GenericSAXElement("type") {
            @Override
            public void handleStart(final GenericSAXBroker broker, final Attributes atts) throws ParsingException {
                final String name = atts.getValue("name");
                final String sqlType = atts.getValue("sqltype");
                if (name == null || sqlType == null) {
                    throw new ParsingException("A type needs a name and an sqltype");
                }
                final String ddl = atts.getValue("ddl");
                try {
                    TypeLocator.register(namespace, new TypeDescriptor(name.trim().toLowerCase(),
                            TypeDescriptor.toSQLCode(sqlType), ddl == null ? sqlType.trim().toUpperCase() : ddl));
                } catch (final IllegalArgumentException e) {
                    throw new ParsingException(e.getMessage());
                }
            }
        });
    }

    public void parse(final InputStream in) throws ParsingException {
        final GenericSAXParser parser = new GenericSAXParser();
        parser.getGenericSAXHandler().setGenericSAXBroker(this);
        parser.parse(in);
    }
}
