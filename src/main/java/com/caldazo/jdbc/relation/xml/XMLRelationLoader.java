/*
 * Parses a relation document with the SAX broker framework into one Relation. The constructor
 * registers handlers for the relation and field elements, and loadRelation makes a fresh type
 * locator for the current namespace, clears any earlier relation, parses, and returns what the
 * handlers built. The relation and the locator are instance state shared by the handlers and
 * loadRelation, so parsing two documents at once on one loader would mix their state, and
 * setTypeNameSpace takes effect only from the next load.
 */
package com.caldazo.jdbc.relation.xml;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;

import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.relation.dictionary.RelationException;
import com.caldazo.jdbc.type.TypeLocator;
import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.jdbc.type.xml.TypeXMLReader;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;
import com.caldazo.xml.sax.GenericSAXParser;
import com.caldazo.xml.sax.util.XMLReader;

/**
 * Reads one relation from an XML document:
 *
 * <pre>
 * &lt;relation name="CUSTOMER"&gt;
 *   &lt;field name="CUSTOMER_ID" type="integer" mandatory="true"/&gt;
 *   &lt;field name="NAME" type="varchar(100)"/&gt;
 * &lt;/relation&gt;
 * </pre>
 *
 * Field types are located in the type namespace (see TypeXMLReader), which must be loaded first.
 */
public class XMLRelationLoader extends GenericSAXBroker {

    private String typeNameSpace = TypeXMLReader.DEFAULT_NAMESPACE;

    private TypeLocator locator;

    private Relation relation;

    public XMLRelationLoader() throws ParsingException {
        addGenericSAXElement(new GenericSAXElement("relation") {
            @Override
            public void handleStart(final GenericSAXBroker broker, final Attributes atts) throws ParsingException {
                final String name = atts.getValue("name");
                if (name == null || name.trim().isEmpty()) {
                    throw new ParsingException("A relation needs a name");
                }
                // A second relation element replaces the one built so far, and the fields already
                // added to it are lost.
                relation = new Relation(name.trim());
            }
        });
        addGenericSAXElement(new GenericSAXElement("field") {
            @Override
            public void handleStart(final GenericSAXBroker broker, final Attributes atts) throws ParsingException {
                final String name = atts.getValue("name");
                // The type is located before the null checks, so it is looked up even when the
                // field has no name or comes before any relation element.
                final TypeDescriptor type = locator.locateType(atts.getValue("type"));
                if (relation == null || name == null || type == null) {
                    throw new ParsingException("Field " + name + " of relation " + relation
                            + ": no name or unknown type " + atts.getValue("type"));
                }
                try {
                    // A missing mandatory attribute, or any value other than "true", makes the
                    // field optional, because Boolean.parseBoolean gives false for null and for
                    // any other text.
                    relation.addField(name.trim(), type, Boolean.parseBoolean(atts.getValue("mandatory")));
                } catch (final RelationException e) {
                    throw new ParsingException(e.getMessage());
                }
            }
        });
    }

    /** The namespace the field types are located in. */
    public void setTypeNameSpace(final String typeNameSpace) {
        this.typeNameSpace = typeNameSpace;
    }

    /**
     * Reads the relation of a document named by a file path, URL or classpath resource.
     *
     * @throws FileNotFoundException if the document does not exist.
     */
    public Relation loadRelation(final String url) throws FileNotFoundException, ParsingException {
        locator = new TypeLocator(typeNameSpace);
        relation = null;
        try (InputStream in = XMLReader.open(url)) {
            final GenericSAXParser parser = new GenericSAXParser();
            parser.getGenericSAXHandler().setGenericSAXBroker(this);
            parser.parse(in);
        } catch (final FileNotFoundException e) {
            throw e;
        } catch (final IOException e) {
            throw new ParsingException(e);
        }
        // A document with no relation element parses without error but leaves relation null, so
        // that case is reported here.
        if (relation == null) {
            throw new ParsingException("No relation in " + url);
        }
        return relation;
    }
}
