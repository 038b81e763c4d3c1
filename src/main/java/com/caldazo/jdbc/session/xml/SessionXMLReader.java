package com.caldazo.jdbc.session.xml;

import java.io.InputStream;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXParser;

/**
 * Reads a session document:
 *
 * <pre>
 * &lt;session name="spooler"&gt;
 *   &lt;datasource driver="oracle.jdbc.driver.OracleDriver" url="jdbc:oracle:thin:@localhost:9092:sqm"
 *               user="sa" password=""/&gt;
 *   &lt;types url="${WMCROOT}/conf/spooler/types.xml"/&gt;
 *   &lt;relation url="${WMCROOT}/conf/spooler/relations/spool_event.xml"/&gt;
 * &lt;/session&gt;
 * </pre>
 *
 * driver (optional) is a JDBC driver class to load. types and relation (any number, in that
 * order) load a type dictionary and add relations to the schema of the data source's user.
 */
public class SessionXMLReader {

    private final SessionXMLBroker broker;

    public SessionXMLReader() throws ParsingException {
        broker = new SessionXMLBroker();
    }

    public void parse(final InputStream in) throws ParsingException {
        final GenericSAXParser parser = new GenericSAXParser();
        parser.getGenericSAXHandler().setGenericSAXBroker(broker);
        parser.parse(in);
    }

    public SessionXMLBroker getSessionXMLBroker() {
        return broker;
    }
}
