/*
 * Keeps one element handler per tag name; handlers are registered before a parse and looked up by
 * the SAX handler during it.
 */
package com.caldazo.xml.sax;

import java.util.HashMap;
import java.util.Map;

import com.caldazo.xml.common.ParsingException;

/**
 * Maps element names to their registered elements; elements that are not registered are
 * ignored.
 */
public class GenericSAXBroker {

    private final Map<String, GenericSAXElement> elements = new HashMap<>();

    public GenericSAXBroker() {
    }

    public void addGenericSAXElement(final GenericSAXElement element) throws ParsingException {
        // putIfAbsent keeps the first handler, so a duplicate name throws and leaves the map
        // unchanged.
        if (elements.putIfAbsent(element.getTagName(), element) != null) {
            throw new ParsingException("Element registered twice: " + element.getTagName());
        }
    }

    GenericSAXElement getGenericSAXElement(final String tagName) {
        return elements.get(tagName);
    }
}
