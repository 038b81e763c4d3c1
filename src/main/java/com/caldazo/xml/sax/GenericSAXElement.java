package com.caldazo.xml.sax;

import org.xml.sax.Attributes;

import com.caldazo.xml.common.ParsingException;

/**
 * The handler of one element name, registered with a {@link GenericSAXBroker}.
 */
public abstract class GenericSAXElement {

    private final String tagName;

    public GenericSAXElement(final String tagName) {
        this.tagName = tagName;
    }

    final String getTagName() {
        return tagName;
    }

    /** Called at the start of the element. */
    public void handleStart(final GenericSAXBroker broker, final Attributes atts) throws ParsingException {
    }

    /** Called at the end of the element, with its character data. */
    public void handleEnd(final GenericSAXBroker broker, final String text) throws ParsingException {
    }
}
