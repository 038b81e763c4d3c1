/*
 * Runs a JDK SAX parse over a stream and routes each element's start and end to the handler
 * registered under its qualified name in the broker. The broker must be set on the handler,
 * through getGenericSAXHandler, before parse is called, since startElement dereferences it at the
 * first element. Character data is collected on a stack with one buffer per open element, so
 * nested elements each get only their own text. ParsingExceptions thrown by element handlers come
 * out of parse unwrapped.
 */
package com.caldazo.xml.sax;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.caldazo.xml.common.ParsingException;

/**
 * Parses a document and hands each element to the broker's element of that name. Each parser
 * has its own state, so a handler may start another parse.
 */
public class GenericSAXParser {

    /**
     * The handler, and with it its broker and text stack, belongs to this parser and is reused by
     * every parse call.
     */
    private final GenericSAXHandler handler = new GenericSAXHandler();

    public GenericSAXParser() throws ParsingException {
    }

    public GenericSAXHandler getGenericSAXHandler() {
        return handler;
    }

    public void parse(final InputStream stream) throws ParsingException {
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(stream, handler);
        } catch (final SAXException e) {
            // An element handler's ParsingException reaches here wrapped in a SAXException by the
            // handler below; it is unwrapped so callers see the original.
            if (e.getException() instanceof ParsingException) {
                throw (ParsingException) e.getException();
            }
            // Any other SAX failure, such as malformed XML, is wrapped instead.
            throw new ParsingException(e);
        } catch (final IOException | ParserConfigurationException e) {
            throw new ParsingException(e);
        }
    }

    /**
     * The SAX handler that passes the events to the broker.
     */
    public static class GenericSAXHandler extends DefaultHandler {

        private GenericSAXBroker broker;

        /**
         * Pushed at each start and popped at each end, so the top buffer is the innermost open
         * element.
         */
        private final Deque<StringBuilder> texts = new ArrayDeque<>();

        public void setGenericSAXBroker(final GenericSAXBroker genericSAXBroker) {
            this.broker = genericSAXBroker;
        }

        @Override
        public void startElement(final String uri, final String localName, final String qName,
                final Attributes attributes) throws SAXException {
            // The buffer is pushed before the lookup, even for names with no handler, so every pop
            // in endElement has a matching push.
            texts.push(new StringBuilder());
            final GenericSAXElement element = broker.getGenericSAXElement(qName);
            if (element != null) {
                try {
                    element.handleStart(broker, attributes);
                } catch (final ParsingException e) {
                    throw new SAXException(e);
                }
            }
        }

        @Override
        public void endElement(final String uri, final String localName, final String qName) throws SAXException {
            // For <a>x<b>y</b>z</a>, b's buffer gets "y" while "x" and "z" both go to a's buffer,
            // so b gets "y" and a gets "xz"; SAX may split text into several characters calls,
            // which append to the same buffer.
            final String text = texts.pop().toString();
            final GenericSAXElement element = broker.getGenericSAXElement(qName);
            if (element != null) {
                try {
                    element.handleEnd(broker, text);
                } catch (final ParsingException e) {
                    throw new SAXException(e);
                }
            }
        }

        @Override
        public void characters(final char[] ch, final int start, final int length) {
            // Skips character data when no element is open, where peek would return null.
            if (!texts.isEmpty()) {
                texts.peek().append(ch, start, length);
            }
        }
    }
}
